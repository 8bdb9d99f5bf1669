package com.dortefen.tribe;

/**
 * The ViewPager compatibility helper the host may hand to the tribe module (WubaTribeInitializer.Config);
 * androidx.viewpager.widget.TribeViewPagerUtils is the module's own.
 */
public interface ICompatAndroidXViewPager {
}
