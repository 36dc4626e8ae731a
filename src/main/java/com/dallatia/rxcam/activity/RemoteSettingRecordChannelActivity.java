/*
 * Lets the user pick which recording channels of one device are on and returns the choice as a
 * bitmask. onCreate reads the device name and the incoming mask from the intent extras and builds
 * one row per channel, but only while the device is logged in. onResume then creates the adapter,
 * which seeds its checked map and the index list from those rows and sets the header icon. From
 * then on, checkbox clicks and the header's select-all toggle keep three views of the same choice
 * in step: the mask, the adapter's map and the list of checked indexes. Save hands the mask back
 * to the caller and closes the screen.
 */
package com.dallatia.rxcam.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIconText;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ChildInfo;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class RemoteSettingRecordChannelActivity extends AppBaseActivity {
    private final static String TAG="RemoteSettingRecordChannelActivity";
    private ButtonIconText save_btn;
    /** 是否已经全选 */
    private boolean isAllSelect = false;
    /**
     * Bitmask of selected channels: bit j set means channel j is on, so 5 (binary 101) selects
     * channels 0 and 2. It stays -1 (all bits set) when the intent carries no extras.
     */
    private int recordchannel  = -1;

    private ListView analogallListview ;
    private AnalogAllAdapter analogAllAdapter = null;
    /**
     * One row per channel, in channel order, so a row's position is also its channel number and
     * its bit in the mask.
     */
    private LinkedList<ChildInfo> manalogAllList = new LinkedList<ChildInfo>();
    /**
     * Positions of the checked rows; comparing its size with the row count decides whether the
     * header shows "all selected".
     */
    private List<Integer> analogChannelList=new LinkedList<Integer>();
    private DevicesManager mDevManager;
    private EyeHomeDevice mCurrEyeHomeDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recordchannel);

        // Must run before initView, which builds the rows from the device and the mask read here.
        initDevice();

        initView();
        // This assigns mHead, which the adapter's initDate uses in onResume, so the header must be
        // set up before the first resume.
        setHeadListener();
    }

    private void setHeadListener() {
        mHead = (HeadLayout) findViewById(R.id.recordchannel_head);
        mHead.setTitle(R.string.undo, R.string.remote_io_recordchannel,
                0, R.drawable.titlebar_add_dev);
        mHead.mNextBtn.getIcon().setImageResource(R.drawable.allcancel);
        mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHead.mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the select-all state; the icon shows the new state and the rows follow it.
                isAllSelect = !isAllSelect;
                if (isAllSelect) {
                    mHead.mNextBtn.getIcon().setImageResource(R.drawable.allselect);
                    selectAll();
                } else {
                    mHead.mNextBtn.getIcon().setImageResource(R.drawable.allcancel);
                    cancelAll();
                }
                analogAllAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initView() {
        analogallListview = (ListView) findViewById(R.id.analogalllistview);

        // On first creation the adapter does not exist yet, so the null check below skips the
        // refresh and onResume builds the adapter from these rows.
        getRecordChannel(mCurrEyeHomeDevice);
        if(null != analogAllAdapter) {
            analogAllAdapter.notifyDataSetChanged();
        }
        save_btn = (ButtonIconText) findViewById(R.id.save_btn);

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();

                // Returns whatever the mask holds now, including bits changed by row clicks and
                // select-all, under result code 10.
                bundle.putInt("recordchannel", recordchannel);
                setResult(10, new Intent().putExtras(bundle));
                finish();
            }
        });
    }

    private void initDevice() {
        if(mDevManager==null) {
            mDevManager = DevicesManager.getInstance(this);
        }
        Intent intent = getIntent();
        if (intent != null) {
            Bundle b = intent.getExtras();
            if (b != null) {
                String iDevName = b.getString("devname");
                // Bundle.getInt yields 0 when the key is absent, which means no channel is
                // selected.
                recordchannel = b.getInt("recordchannel");
                if (iDevName != null) {
                    // With no name, or no matching device, the device stays null, getRecordChannel
                    // returns early and the list is empty.
                    mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(iDevName);
                }
            }
        }
    }

    /**
     * 生成所有列表的数据
     */
    private void getRecordChannel(EyeHomeDevice device){
        if (device == null) {
            return;
        }
        // For device type 6 with a login response, only the analog channel count is used instead
        // of the total.
        int channelNum = device.getChannelNum();
        if (device.getLoginRsp()!= null && AppUtil.getDeviceType(device) == 6) {
            channelNum = device.getLoginRsp().getAnalogChNum();
        }
        //在线时启用选择
        if (device.isLogined()) {
            // An offline device gets no rows at all, so nothing can be selected.
            for (int j = 0; j < channelNum; j++) {
                // bit j of recordchannel marks channel j as selected
                int bit = (this.recordchannel>>j)&1;
                String strChName;
                    // Uses the device's own channel names when it has them, else a generated name
                    // for index j.
                    String channelNameArr[] = device.getChannelNameArr();
                    if(channelNameArr != null){
                        strChName = channelNameArr[j];
                    }else{
                        strChName = AppUtil.getChannelName(this, j, 0);
                    }
                ChildInfo childinfo = new ChildInfo(device.getDeviceName(), strChName, j, null);

                if(bit == 1){
                    childinfo.setSelect(true);
                }
                this.manalogAllList.add(childinfo);
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Built once, on first resume, after the rows exist; its constructor copies each row's
        // selected flag into the map and index list.
        if (analogAllAdapter == null) {
            analogAllAdapter = new AnalogAllAdapter(this);
            analogallListview.setAdapter(analogAllAdapter);
        }
        changeState();
    }
    /**
     * 取消所有选择
     */
    private void cancelAll() {
        for (int i = 0; i < manalogAllList.size(); i++) {
            analogAllAdapter.getIsSelected().put(i, false);
            // Clears bit i: with mask 7 (111) and i = 1, 7 & ~2 gives 5 (101).
            recordchannel &= ~(1<< i);
            if(analogChannelList.contains(i)){
                // The cast makes this remove(Object), which removes the value i, rather than
                // remove(int), which would remove by position.
                analogChannelList.remove((Integer)i);
            }
        }
        analogAllAdapter.notifyDataSetChanged();
    }

    /**
     * 全选
     */
    private void selectAll() {
        for (int i = 0; i < manalogAllList.size(); i++) {
            analogAllAdapter.getIsSelected().put(i, true);
            // Sets bit i: with mask 5 (101) and i = 1, 5 | 2 gives 7 (111).
            recordchannel |= (1<< i);
            if(!analogChannelList.contains(i)){
                analogChannelList.add(i);
            }
        }
        analogAllAdapter.notifyDataSetChanged();
    }

    private void changeState() {
        if (analogAllAdapter != null) {
            analogAllAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    class AnalogAllAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private HashMap<Integer, Boolean> isSelected;

        public AnalogAllAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            isSelected = new HashMap<Integer, Boolean>();
            initDate();
        }

        // 初始化isSelected的数据
        public void initDate() {
            // With no rows the header icon is left alone and isAllSelect stays false.
            if(manalogAllList.size() > 0){
                for (int i = 0; i < manalogAllList.size(); i++) {
                    ChildInfo info = manalogAllList.get(i);
                    if(info.isSelect()){
                        getIsSelected().put(i, true);
                        analogChannelList.add(i);
                    }else{
                        getIsSelected().put(i, false);
                    }
                }

                // If every row starts checked, the header starts in the "all selected" state so
                // the next tap clears all.
                if (analogChannelList.size() == manalogAllList.size()) {
                    mHead.mNextBtn.getIcon().setImageResource(R.drawable.allselect);
                    isAllSelect = true;
                } else {
                    mHead.mNextBtn.getIcon().setImageResource(R.drawable.allcancel);
                }
            }
        }

        @Override
        public int getCount() {
            return manalogAllList.size();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public Object getItem(int arg0) {
            if (manalogAllList != null && manalogAllList.size() > arg0){
                ChildInfo info = manalogAllList.get(arg0);
                if (info != null){
                    return info;
                }
            }
            return null;
        }

        @Override
        public long getItemId(int arg0) {

            return arg0;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup arg2) {
            ViewHolder holder = null;
            if(convertView == null) {
               convertView = mInflater.inflate(R.layout.recordchannel_list_item, null);
               holder = new ViewHolder();
               holder.channelText =(TextView) convertView.findViewById(R.id.live_devicelist_channel_text);
               holder.channelIconImageView = (ImageView) convertView.findViewById(R.id.channel_icon_view);
               holder.channelCheckBox = (CheckBox)convertView.findViewById(R.id.channel_checkbox);
               convertView.setTag(holder);
           } else {
               holder = (ViewHolder) convertView.getTag();
           }

           ChildInfo itemobj =  (ChildInfo) getItem(pos);
           holder.channelText.setText(itemobj.getName());

           // Rows are recycled, so a fresh listener is attached on every bind, and it captures the
           // current position.
           holder.channelCheckBox.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   if (isSelected.get(pos)) {
                       isSelected.put(pos, false);
                       setIsSelected(isSelected);
                       if(analogChannelList.contains(pos)){
                           analogChannelList.remove((Integer)pos);
                       }
                       // Keeps the mask in step with the map and list, so Save returns this
                       // click's result.
                       recordchannel &= ~(1<< pos);
                   } else {
                       isSelected.put(pos, true);
                       setIsSelected(isSelected);
                       if(!analogChannelList.contains(pos)){
                           analogChannelList.add(pos);
                       }
                       recordchannel |= (1<< pos);
                   }

                   //按钮状态
                   isAllSelect = analogChannelList.size() == manalogAllList.size();
                   if (analogChannelList.size() == manalogAllList.size()) {
                       mHead.mNextBtn.getIcon().setImageResource(R.drawable.allselect);
                   } else {
                       mHead.mNextBtn.getIcon().setImageResource(R.drawable.allcancel);
                   }
               }
           });
           // Sets the box from the map, replacing any state left over from a recycled view; this
           // does not fire the click listener above.
           holder.channelCheckBox.setChecked(getIsSelected().get(pos));
           return convertView;
       }

        public HashMap<Integer, Boolean> getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
            // Stores the map on the activity's adapter instance, which is the same adapter whose
            // listener is running.
            RemoteSettingRecordChannelActivity.this.analogAllAdapter.isSelected = isSelected;

        }

        class ViewHolder{
            TextView channelText;
            ImageView channelIconImageView;
            CheckBox channelCheckBox;
        }
    }

}
