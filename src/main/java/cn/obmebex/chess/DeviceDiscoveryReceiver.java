/*
 * Receives Bluetooth discovery broadcasts for a DeviceListActivity and fills its
 * newDevicesAdapter. Each unbonded device that is found is added as its name and address on two
 * lines. When discovery ends, the progress indicator stops and the title changes. A placeholder
 * line is added if nothing was found.
 */
package cn.obmebex.chess;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zuozhan.zhongguoxiangqisag.R;

/**
 * 设置搜索设备时，搜索过程中的函数调用
 * 搜索设备相关
 */
final class DeviceDiscoveryReceiver extends BroadcastReceiver 
{
	private DeviceListActivity activity;
    public DeviceDiscoveryReceiver(DeviceListActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
    public final void onReceive(Context context, Intent intent) 
	{
        String action = intent.getAction();

        // 发现设备时
        if (BluetoothDevice.ACTION_FOUND.equals(action)) 
        {
            // Get the BluetoothDevice object from the Intent
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // 搜索到新设备 如果一没有绑定, 如果没有则加入
            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
            	// Already bonded devices are skipped; the address goes last so
            	// DeviceItemClickListener can take the final 17 characters.
            	activity.newDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
            }
        // 扫描完成后更改窗口标题
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
        	
        	activity.setProgressBarIndeterminateVisibility(false);
        	activity.setTitle(R.string.select_device);
        	// The placeholder holds no address, so the item click listener ignores it.
        	if (activity.newDevicesAdapter.getCount() == 0) {
        		String noDevices = activity.getResources().getText(R.string.none_found).toString();
        		activity.newDevicesAdapter.add(noDevices);
        	}
        }
    }
    
}
