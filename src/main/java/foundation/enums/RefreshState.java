package foundation.enums;

/**
 * Which kind of page load a list is waiting for: the first page, a pull-to-refresh or the next page.
 */
public enum RefreshState {
    LS_INIT,
    LS_Refresh,
    LS_LoadMore
}
