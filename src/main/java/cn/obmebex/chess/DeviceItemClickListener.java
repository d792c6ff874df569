package cn.obmebex.chess;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * 选择某一项时，所执行的函数
 * 
 */
final class DeviceItemClickListener implements AdapterView.OnItemClickListener 
{
	private DeviceListActivity activity;
    public DeviceItemClickListener(DeviceListActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onItemClick(AdapterView<?> av, View v, int position, long id) 
	{
        // Stops the scan before returning the chosen device.
        activity.bluetoothAdapter.cancelDiscovery();

        // Get the device MAC address, which is the last 17 chars in the View
        String info = ((TextView)v).getText().toString();
        // A MAC address such as "AA:BB:CC:DD:EE:FF" is 17 characters. The line shown when no
        // device is found holds none, and choosing it returns nothing.
        String address = info.length() < 17 ? "" : info.substring(info.length() - 17);
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, address);
        // The caller receives the address under EXTRA_DEVICE_ADDRESS with RESULT_OK.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
