/*
 * Supplies a ViewPager, through FragmentPagerAdapter, with one page per entry of the tab list,
 * giving each page's fragment and its title string from resources. It also gives the tab strip a
 * normal and a selected icon for each position. The darkMode flag chooses between the dark and
 * light icon resource ids and is read on every icon request. As a result, setDarkMode changes only
 * icons fetched after it is called.
 */
package tabs;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalterex.app.core.modules.base.model.FragmentCommonTab;
import com.dalterex.app.ui.widget.buttomTab.PagerSlidingTabStrip;

import java.util.List;

/**
 * 底部 Tab 标签适配器
 * <p>
 * 适配 {@link FragmentCommonTab} 包装的 Tab 标签。
 */
public class TabPagerAdapter extends FragmentPagerAdapter
        implements PagerSlidingTabStrip.IconTabProvider {
    public final Context context;
    /**
     * Same list object the caller passed in. Every method reads it by position, so each position
     * requested must be within the list's current size.
     */
    public final List<FragmentCommonTab> tabs;
    public boolean darkMode;

    public TabPagerAdapter(
            List<FragmentCommonTab> tabs, FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        this.tabs = tabs;
    }

    @Override
    public Drawable getSelectedIcon(int position) {
        final FragmentCommonTab tab = tabs.get(position);
        return ContextCompat.getDrawable(
                context,
                this.darkMode
                        ? tab.getSelectIconDarkResId()
                        : tab.getSelectIconResId());
    }

    @Override
    public Drawable getIcon(int position) {
        final FragmentCommonTab tab = tabs.get(position);
        return ContextCompat.getDrawable(
                context,
                this.darkMode
                        ? tab.getIconDarkResId()
                        : tab.getIconResId());
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return tabs.get(position).getFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Title ids are resolved against the held context at call time, so titles follow that
        // context's resources.
        return context.getString(tabs.get(position).getTitleResId());
    }
}
