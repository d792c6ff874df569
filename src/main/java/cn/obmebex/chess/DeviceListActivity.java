/*
 * Lets the user pick a Bluetooth device from a discovery scan. onCreate wires a scan button, a
 * list backed by newDevicesAdapter, and a receiver registered for found-device and
 * discovery-finished broadcasts. bluetoothAdapter and newDevicesAdapter are package-private, so
 * the listener and receiver classes in this package can reach them. onDestroy stops any running
 * scan and unregisters the receiver, so it must stay paired with the registration in onCreate.
 */
package cn.obmebex.chess;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.zuozhan.zhongguoxiangqisag.R;

/**
 * Lists the Bluetooth devices that a scan finds and returns the chosen one's address under
 * EXTRA_DEVICE_ADDRESS; canceled until one is chosen.
 */
public class DeviceListActivity extends Activity {

	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	BluetoothAdapter bluetoothAdapter;
	ArrayAdapter<String> newDevicesAdapter;
	private DeviceDiscoveryReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws; it enables the
		// title-bar spinner that startDiscovery turns on.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.device_list);
		setResult(Activity.RESULT_CANCELED);

		Button scanButton = (Button) findViewById(R.id.button_scan);
		scanButton.setOnClickListener(new ScanButtonListener(this));

		newDevicesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView newDevices = (ListView) findViewById(R.id.new_devices);
		newDevices.setAdapter(newDevicesAdapter);
		newDevices.setOnItemClickListener(new DeviceItemClickListener(this));

		receiver = new DeviceDiscoveryReceiver(this);
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// Both actions go to one receiver: one for each device found and one when the scan ends.
		registerReceiver(receiver, filter);

		// getDefaultAdapter returns null on a device without Bluetooth, which is why onDestroy
		// checks it before cancelling.
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bluetoothAdapter != null) {
			bluetoothAdapter.cancelDiscovery();
		}
		// Unregistered on every destroy, since onCreate registered it unconditionally.
		unregisterReceiver(receiver);
	}

	/**
	 * Shows the progress and a scanning title, and starts a new discovery in place of any under
	 * way.
	 */
	static void startDiscovery(DeviceListActivity activity) {
		activity.setProgressBarIndeterminateVisibility(true);
		activity.setTitle(R.string.scanning);
		if (activity.bluetoothAdapter.isDiscovering()) {
			activity.bluetoothAdapter.cancelDiscovery();
		}
		activity.bluetoothAdapter.startDiscovery();
	}
}
