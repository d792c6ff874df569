/*
 * Checks DeviceListActivity's Bluetooth scan under Robolectric. The scan button starts discovery,
 * found devices arrive as broadcasts built by found, and picking a list line either returns an
 * address or does nothing. Only devices not yet bonded reach newDevicesAdapter. A scan that finds
 * none leaves a single line, which returns no result.
 */
package cn.obmebex.chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zuozhan.zhongguoxiangqisag.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

	private static void found(Activity activity, String name, String address, int bondState) {
		// A shadow device with the given name and bond state, sent as the ACTION_FOUND broadcast a
		// real scan would send.
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
		shadowOf(device).setName(name);
		shadowOf(device).setBondState(bondState);
		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, device));
	}

	private static DeviceListActivity scan() {
		DeviceListActivity activity = Robolectric.setupActivity(DeviceListActivity.class);
		View scan = activity.findViewById(R.id.button_scan);
		scan.performClick();
		// Scanning hides the scan button, shows the scanning title and starts discovery.
		assertEquals(View.GONE, scan.getVisibility());
		assertEquals(activity.getString(R.string.scanning), activity.getTitle().toString());
		assertTrue(activity.bluetoothAdapter.isDiscovering());
		return activity;
	}

	@Test
	public void aScanListsUnpairedDevicesAndTheChosenAddressIsReturned() {
		DeviceListActivity activity = scan();
		// Until a device is picked, the result stays cancelled.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		found(activity, "phone", "00:11:22:33:44:55", BluetoothDevice.BOND_NONE);
		// Already bonded, so it is left out of the new-device list.
		found(activity, "paired", "66:77:88:99:AA:BB", BluetoothDevice.BOND_BONDED);
		found(activity, "tablet", "CC:DD:EE:FF:00:11", BluetoothDevice.BOND_NONE);
		activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		// Runs what the broadcasts queued on the main looper before the list and title are read.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals(activity.getString(R.string.select_device), activity.getTitle().toString());
		assertEquals(2, activity.newDevicesAdapter.getCount());
		assertEquals("tablet\nCC:DD:EE:FF:00:11", activity.newDevicesAdapter.getItem(1));

		ListView list = (ListView) activity.findViewById(R.id.new_devices);
		// The shadow ListView needs its item views built before a click can reach them.
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(1);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// Only the address part of the line comes back.
		assertEquals("CC:DD:EE:FF:00:11",
				shadowOf(activity).getResultIntent().getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
		// Picking a device also cancels discovery.
		assertFalse(activity.bluetoothAdapter.isDiscovering());
	}

	@Test
	public void aScanThatFindsNothingShowsTheNoneFoundLineWhichReturnsNoAddress() {
		DeviceListActivity activity = scan();
		activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals(1, activity.newDevicesAdapter.getCount());
		assertEquals(activity.getString(R.string.none_found), activity.newDevicesAdapter.getItem(0));

		ListView list = (ListView) activity.findViewById(R.id.new_devices);
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(0);
		// The none-found line is not a device, so the activity stays open with no result.
		assertFalse(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
