/*
 * Builds a flat list of setting rows for one second-level group, with one ConfigTableView for each
 * displayable entry in items, and keeps those rows in step with the values. setup must supply the
 * activity, device, parent item and map before the view is built. initView picks each row's
 * behaviour from the item's view type and tags the row with its map key. updateViews later uses
 * that tag to find the item again. Edits go back through the activity's click listeners and apply
 * methods.
 */
package com.dalterex.app.ui.activity.fragment.custom;

import app.soc.SettingItem;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.ui.activity.CameraSettingActivity;
import com.dalterex.app.ui.widget.config.ConfigTableView;
import com.dalterex.base.ui.fragment.AbsFragment;

import app.startup.ErrCodeTranslator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import helper.ScreenUtils;

/**
 * 第二级列表项直接全部显示
 */
public class SettingSecondPageFragment extends AbsFragment {

    public CameraSettingActivity activity;
    //间隔
    public final int spacing = 10;
    public LinearLayout settingGroup;
    public SettingItem item;
    /**
     * Holds the rows built by initView; updateViews walks this list and does nothing while it is
     * empty.
     */
    public List<ConfigTableView> tableViews = new ArrayList<>();
    public Map<Integer, SettingItem> items;
    public Device device;

    public SettingSecondPageFragment setup(CameraSettingActivity activity ,
                                           Device device,
                                           SettingItem item,
                                           Map<Integer, SettingItem> items) {
        super.init(activity);
        this.activity = activity;
        this.device = device;
        this.item = item;
        this.items = items;
        return this;
    }

    @Override
    public void initData() {}

    @Override
    public void initView() {
        activity.setTitle(getString(item.nameRes));

        settingGroup = findViewById(R.id.setting_group);

        if(items != null) {
            int type;

            LinearLayout.LayoutParams layoutParams;

            // One next-arrow drawable is loaded once and shared by the option rows and the value
            // rows.
            Drawable nextIcon = activity.getDrawable(R.drawable.common_btn_next);

            // Rows appear in the map's iteration order; entries whose item is not displayable get
            // no row, and later updates skip them too.
            for(Map.Entry<Integer, SettingItem> entry : items.entrySet()) {
                final int key = entry.getKey();
                final SettingItem setting = entry.getValue();

                if(!setting.isDisplayable()) continue;

                // New params are made for each row, so the taller seek-bar params never carry over
                // to the next row.
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.WRAP_CONTENT);

                final ConfigTableView tableView = new ConfigTableView(activity);
                // A nameRes of -1 means there is no string resource, so the plain name is shown
                // instead.
                tableView.setName(setting.nameRes != -1?getString(setting.nameRes):setting.name);
                tableView.setBackgroundResource(R.drawable.row_selector_bg_radius0);
                tableViews.add(tableView);

                type = setting.getViewType();
                tableView.setType(type);

                if(type == 0) {
                    tableView.setOnClickListener(activity.itemClick);
                    tableView.setNextIcon(nextIcon);
                    // Unless it is 255 (disabled), setting.value is used directly as an index into
                    // options, so it must lie within the options range.
                    if(setting.value != 255) {
                        tableView.setText(ErrCodeTranslator.translate(setting.options[setting.value], device));
                    }

                } else if(type == 1) {
                    tableView.setChecked(setting.value == 1);
                    tableView.setOnClickListener(activity.switchClick);

                } else if(type == 4) {
                    // Seek-bar rows are given a fixed height of 84 dp instead of wrapping their
                    // content.
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ScreenUtils.dp2px(activity,84f));

                    // Icons are used when either icon id is positive; text labels are used only
                    // when neither icon is set.
                    if(setting.leftIcon > 0 || setting.rightIcon > 0) {
                        tableView.setSeekBarLeftIcon(setting.leftIcon);
                        tableView.setSeekBarRightIcon(setting.rightIcon);
                    } else if(setting.leftText != null || setting.rightText != null) {
                        tableView.setSeekBarLeftString(ErrCodeTranslator.translateText(setting.leftText));
                        tableView.setSeekBarRightString(ErrCodeTranslator.translateText(setting.rightText));
                    }

                    tableView.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged (SeekBar seekBar,int progress,boolean fromUser){
                            // Each option owns spacing progress units, so dividing the progress
                            // gives the option index; with spacing 10, a progress of 17 shows
                            // options[1].
                            tableView.setText(setting.options[progress/spacing]);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // On release the index is applied through the activity, and the thumb
                            // snaps to the start of that option's range: 17 becomes index 1 and
                            // progress 10.
                            activity.applySetting(tableView, key, setting, seekBar.getProgress()/spacing);
                            seekBar.setProgress((seekBar.getProgress()/spacing) * spacing);
                        }
                    });
                    // Max must be set before progress, or a larger value would be clamped to the
                    // default maximum; three options give a max of 20. When the progress changes,
                    // the listener attached above writes the label.
                    tableView.seekBar.setMax((setting.options.length - 1) * spacing);
                    tableView.seekBar.setProgress(setting.value * spacing);


                } else if(type == 7) {
                    // The stepper takes its range, step, current value and unit straight from the
                    // item, and each chosen index goes to applySimpleSetting.
                    tableView.optView.setup(setting.optStart,
                            setting.optEnd,
                            setting.optStep,
                            setting.optCurrent,
                            setting.optUnit);
                    tableView.optView.setOnOptListener(optIndex -> onOptChanged(tableView,key,setting,optIndex));

                } else if(type == 5) {
                    tableView.setOnClickListener(activity.valueClick);
                    tableView.setNextIcon(nextIcon);
                    tableView.setText(setting.text);
                }

                // The boxed Integer key is stored as the tag, and updateViews looks up the item
                // with it.
                tableView.setTag(key);
                settingGroup.addView(tableView, layoutParams);
            }
        }
    }

    private void onOptChanged(ConfigTableView tableView, int itemID, SettingItem setting, int index) {
        activity.applySimpleSetting(tableView, itemID, setting, index);
    }

    @Override
    public View onBindView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without a parent, so layout params declared on the root of the layout are not
        // applied.
        return inflater.inflate(R.layout.setting_fragment_second_layout, null);
    }

    @Override
    public void updateViews() {
        if(tableViews.isEmpty()) return;

        for(ConfigTableView tv : tableViews) {
            SettingItem setting = items.get(tv.getTag());

            // A value of 255 greys out a row of any type; otherwise only option and switch rows
            // are redrawn.
            if(setting.value == 255) {
                tv.setTableViewDisable(true);

            } else {
                tv.setTableViewDisable(false);

                if(tv.type == 0) {
                    tv.setText(ErrCodeTranslator.translate(setting.options[setting.value], device));
                } else if(tv.type == 1) {
                    tv.setChecked(setting.value == 1);
                }
            }
        }
    }
}
