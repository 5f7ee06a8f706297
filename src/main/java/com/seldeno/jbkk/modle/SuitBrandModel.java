/*
 * Brand entry that sorts by pinyin: all-letter pinyin comes before any other, and plain String
 * order applies within each group.
 */
package com.seldeno.jbkk.modle;

import com.blankj.utilcode.util.RegexUtils;
import com.seldeno.jbkk.api.BaseApiModel;

public class SuitBrandModel extends BaseApiModel implements Comparable<SuitBrandModel> {

    public String id;
    public String name;
    public String pinyin;

    @Override
    public int compareTo(SuitBrandModel o) {
        boolean isOneABC = RegexUtils.isMatch("^[a-zA-Z]+$",this.pinyin);
        boolean isTwoABC = RegexUtils.isMatch("^[a-zA-Z]+$",o.pinyin);
        //将非字母排在最后
        if((isOneABC&&isTwoABC)||(!isOneABC&&!isTwoABC)){
            if(this.pinyin == null || o.pinyin == null){
                // Within the same group, a null pinyin goes after a non-null one, and two nulls
                // compare as equal.
                return this.pinyin == null ? (o.pinyin == null ? 0 : 1) : -1;
            }
            // String.compareTo is case-sensitive, so "Zhang" comes before "an" because 'Z' is 90
            // and 'a' is 97.
            return this.pinyin.compareTo(o.pinyin);
        }else{
            if(isOneABC){
                return -1;
            }
            return 1;
        }
    }
}
