/*
 * Implements the shared location-client contract for the Baidu provider, keeping the application
 * context and a coordinate-type string. A single request marks its option as one-shot, while
 * continuous updates first call removeSingle.
 */
package foundation.location.baidu;

import android.content.Context;

import foundation.location.BaseLocationClient;
import foundation.location.BaseLocationListener;
import foundation.location.LocationOption;

public class BaiduLocationClient implements BaseLocationClient {

    private Context mContext;
    /**
     * The coordinate type defaults to bd09ll unless the two-argument constructor overrides it.
     */
    private String mCoorType = "bd09ll";
    private BaiduLocationListener mSingleListener;
    private BaiduLocationListener mLocationListener;

    public BaiduLocationClient(Context context) {
        // Keeping the application context instead of the caller's avoids holding an Activity for
        // as long as the client lives.
        mContext = context.getApplicationContext();
    }

    public BaiduLocationClient(Context context, String coorType) {
        this(context);
        mCoorType = coorType;
    }

    @Override
    public void requestSingleUpdate(LocationOption option, BaseLocationListener locationListener) {
        // This changes the caller's option object, so it stays marked one-shot afterwards.
        option.setLocationOnce(true);
    }

    public void removeSingle() {
    }

    @Override
    public void requestLocationUpdates(LocationOption option, BaseLocationListener locationListener) {
        removeSingle();

    }

    @Override
    public void removeUpdates() {
    }

    @Override
    public void shutdown() {

    }

}
