/*
 * Binds a list of GroupInfo devices, each with its ChildInfo channels, to an expandable list,
 * reusing row views through holders kept in their tags. The caller's list is held, not copied. In
 * select mode, group and child rows show a CheckBox. A click changes the selection flags in that
 * shared data, redraws with notifyDataSetChanged, then sends a message to the handler from
 * setmHandler. A group tick sets or clears all its channels that are not stopped. A channel tick
 * makes the group selected exactly when at least one of its channels is selected.
 */
package com.dallatia.rxcam.customadapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.viewdata.ChildInfo;
import com.dallatia.rxcam.viewdata.GroupInfo;

import java.util.List;

/**
 * Device rows (groups) with their channel rows (children). In select mode each row has a
 * CheckBox; ticking one updates the data and tells the handler (222 for a channel, 225 for a
 * device) with the group position in arg1 and the child position in arg2.
 */
public class ExpandableAdapter extends BaseExpandableListAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<GroupInfo> mGroupList;
	private boolean isSelMode;
	private boolean isShowDays;
	/**
	 * Null until setmHandler is called; until then the click handlers change the data but send no
	 * messages.
	 */
	private Handler mHandler;

	/**
	 * The group list may be null, which getGroupCount reports as zero groups.
	 */
	public ExpandableAdapter(Context context, List<GroupInfo> groupList,
			boolean isFavorite, boolean isSelMode, boolean isPlayback,
			boolean isShowDays) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mGroupList = groupList;
		this.isSelMode = isSelMode;
		this.isShowDays = isShowDays;
	}

	public void setmHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	public int getGroupCount() {
		return mGroupList == null ? 0 : mGroupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose channel list is null counts as having no channels.
		List<ChildInfo> childs = mGroupList.get(groupPosition).getListChilds();
		return childs == null ? 0 : childs.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Assumes a non-null channel list; the list view asks only for positions below the count
		// getChildrenCount returned.
		return mGroupList.get(groupPosition).getListChilds().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Positions serve as ids, which is why hasStableIds returns false: an id follows a row's
		// place, not its data.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		// A new row is inflated and its holder stored as the tag; a recycled row gives back its
		// holder, so findViewById runs once per view.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.expandable_group_item, parent, false);
			holder = new GroupViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.expandable_group_name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.expandable_group_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		final GroupInfo group = mGroupList.get(groupPosition);
		holder.nameText.setText(group.getDeviceName());
		if (isSelMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked(group.isSelect());
			// The listener is set on every bind because convertView is recycled across groups.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The new state is the opposite of the group's flag, not of the box, so the
					// data decides. For example, ticking a selected group that has one stopped
					// channel clears the other channels and leaves the stopped one as it was.
					boolean select = !group.isSelect();
					List<ChildInfo> childs = group.getListChilds();
					if (childs != null) {
						for (ChildInfo child : childs) {
							// Channels already playing cannot be picked.
							if (!child.isStop()) {
								child.setSelect(select);
							}
						}
					}
					// The group flag is set even when stopped channels kept their old state.
					group.setSelect(select);
					notifyDataSetChanged();
					// A group without channels sends no message; arg2 is 0 because the message
					// concerns the whole device.
					if (childs != null && childs.size() > 0 && mHandler != null) {
						Message msg = mHandler.obtainMessage();
						msg.what = 225;
						msg.arg1 = groupPosition;
						msg.arg2 = 0;
						mHandler.sendMessage(msg);
					}
				}
			});
		} else {
			holder.checkBox.setVisibility(View.GONE);
			holder.checkBox.setOnClickListener(null);
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.expandable_child_item, parent, false);
			holder = new ChildViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.expandable_child_name);
			holder.daysText = (TextView) convertView.findViewById(R.id.expandable_child_days);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.expandable_child_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		final GroupInfo group = mGroupList.get(groupPosition);
		final ChildInfo child = group.getListChilds().get(childPosition);
		holder.nameText.setText(child.getName());
		// A channel that is already playing is shown greyed.
		if (child.isStop()) {
			holder.nameText.setTextColor(mContext.getResources().getColor(R.color.text_gray));
		} else {
			holder.nameText.setTextColor(mContext.getResources().getColor(R.color.text_dark));
		}

		String days = child.getDays();
		// Days show only when the adapter was built with isShowDays and the channel has non-empty
		// text; otherwise the view is blanked and hidden, so a recycled row drops its old text.
		if (isShowDays && days != null && !"".equals(days)) {
			holder.daysText.setText(days);
			holder.daysText.setVisibility(View.VISIBLE);
		} else {
			holder.daysText.setText("");
			holder.daysText.setVisibility(View.GONE);
		}

		if (isSelMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked(child.isSelect());
			// A stopped channel gets a disabled box.
			holder.checkBox.setEnabled(!child.isStop());
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A disabled box can still be clicked from code; keep a playing channel
					// unselected.
					if (child.isStop()) {
						((CheckBox) v).setChecked(child.isSelect());
						return;
					}
					// Flips the channel, then recomputes the group flag from all its channels. For
					// channels [selected, not selected], clearing the first leaves none selected
					// and the group is cleared; ticking any one sets it again.
					child.setSelect(!child.isSelect());
					boolean anySelect = false;
					for (ChildInfo info : group.getListChilds()) {
						if (info.isSelect()) {
							anySelect = true;
							break;
						}
					}
					group.setSelect(anySelect);
					notifyDataSetChanged();
					if (mHandler != null) {
						Message msg = mHandler.obtainMessage();
						msg.what = 222;
						// arg1 and arg2 are the group and child positions of the ticked channel.
						msg.arg1 = groupPosition;
						msg.arg2 = childPosition;
						mHandler.sendMessage(msg);
					}
				}
			});
		} else {
			holder.checkBox.setVisibility(View.GONE);
			holder.checkBox.setOnClickListener(null);
		}
		return convertView;
	}

	/**
	 * Holders cache a row's views in the row's tag.
	 */
	class GroupViewHolder {
		TextView nameText;
		CheckBox checkBox;
	}

	class ChildViewHolder {
		TextView nameText;
		TextView daysText;
		CheckBox checkBox;
	}
}
