package foundation.location.baidu;

import foundation.location.BaseLocationListener;

/**
 * The listener BaiduLocationClient keeps for its requests.
 */
public class BaiduLocationListener implements BaseLocationListener {
}
