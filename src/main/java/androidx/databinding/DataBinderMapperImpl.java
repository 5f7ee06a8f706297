package androidx.databinding;

/**
 * The mapper DataBindingUtil creates: it hands each layout to the module that owns it.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.privetec.weeemakeapp.DataBinderMapperImpl());
  }
}
