/*
 * List adapter of the accounts saved through UserManager: prepare loads them from the DAO, and
 * each row shows a username with a delete icon. Clicking that icon removes the account from both
 * the list and the DAO before refreshing the view.
 */
package com.telmeno.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.bean.account.UserEntity;
import com.telmeno.sdk.util.MResource;

public class UserAdapter extends SimpleDataAdapter<UserEntity> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// Rows are inflated and their views looked up once, then reused through the holder stored
		// in the view's tag.
		if(convertView == null){
			convertView = LayoutInflater.from(parent.getContext())
					.inflate(MResource.getIdByName(parent.getContext(), "layout", "wan58_layout_userlogininfo_list_item"), parent,false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final UserEntity user = getDataList().get(position);
		if(user != null){
			holder.setup(user, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Matches by username rather than by position; the break ends the loop right
					// after removing, so iteration doesn't continue over the changed list.
					for (UserEntity info : getDataList()) {
						if (info.username.equals(user.username)) {
							getDataList().remove(info);
							UserManager.getInstance().deleteQuickUser(v.getContext(), info.username);
							break;
						}
					}
					notifyDataSetChanged();
				}
			});
			
		}
		return convertView;
	}
	
	/**
	 * 刷新数据
	 * @param context	void
	 */
	public void prepare(Context context) {
		this.setData(UserManager.getInstance().getLoginUserList(context)); // 刷数据库
	}

	/**
	 * 点击删除同时删除本地数据
	 * @param context
	 * @param position
	 */
	public void remove(final Context context,int position, String name) {

		// Takes the name separately, so callers must pass the name of the entry at that position
		// for the list and the DAO to stay in step.
		remove(position);
		UserManager.getInstance().deleteQuickUser(context, name);
	}
	
	static class ViewHolder{
		
		TextView accountTv;
		ImageView deleteIv;
		
		ViewHolder(View convertView){
			
			accountTv = convertView.findViewById(MResource.
					getIdByName(convertView.getContext(), "id", "wan58_id_userlogininfolv_tv_name"));
			deleteIv = convertView.findViewById(MResource.
					getIdByName(convertView.getContext(), "id", "wan58_id_userlogininfolv_iv_delete"));
		}
		
		
		void setup(UserEntity account,View.OnClickListener deleteListener){
			
			accountTv.setText(account.username);
			deleteIv.setOnClickListener(deleteListener);
		}
		
	}
}
