// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves:
// a title of the navigator, told when its page is selected and how far the pager has moved to or
// from it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** enterPercent runs from 0 to 1 as the pager moves onto this title's page. */
    void onEnter(int index, int totalCount, float enterPercent);

    /** leavePercent runs from 0 to 1 as the pager moves off this title's page. */
    void onLeave(int index, int totalCount, float leavePercent);
}
