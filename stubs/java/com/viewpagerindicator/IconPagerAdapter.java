// Stand-in for the project's modified copy of a pager-indicator library: an adapter giving an icon
// per page (0 = none).
package com.viewpagerindicator;

public interface IconPagerAdapter {
	int getIconResId(int index);

	int getCount();
}
