package androidx.viewpager.widget;

import com.dortefen.tribe.ICompatAndroidXViewPager;

/**
 * The tribe module's own ViewPager compatibility helper, the one WubaTribeInitializer uses when the
 * host hands in none. It sits in AndroidX's package so that it may reach ViewPager's package-private
 * members.
 */
public class TribeViewPagerUtils implements ICompatAndroidXViewPager {
}
