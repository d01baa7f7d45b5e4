// Stand-in for the project's modified copy of a pager-indicator library: an adapter whose pages
// can carry a "hot" mark, which TabPageIndicator shows on the page's tab.
package com.viewpagerindicator;

public interface HotPagerAdapter {
	boolean isHot(int index);
}
