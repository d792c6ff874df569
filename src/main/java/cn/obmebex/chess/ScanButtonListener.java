/*
 * Starts Bluetooth discovery through DeviceListActivity when clicked, then hides the button so a
 * scan cannot be started again from it.
 */
package cn.obmebex.chess;

import android.view.View;

/**
 * 设置搜索按钮，点击后所执行的首数
 * 
 */
final class ScanButtonListener implements View.OnClickListener 
{
	private DeviceListActivity activity;
    public ScanButtonListener(DeviceListActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) 
	{
    	DeviceListActivity.startDiscovery(activity);
    	// 扫描后让扫描按钮"消失"
    	v.setVisibility(View.GONE);
    }
}
