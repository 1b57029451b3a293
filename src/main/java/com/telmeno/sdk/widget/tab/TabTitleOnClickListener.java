/*
 * Callback through which TabLayout reports the index of a tapped title.
 */
package com.telmeno.sdk.widget.tab;

interface TabTitleOnClickListener {
    void onTabClick(int index);
}
