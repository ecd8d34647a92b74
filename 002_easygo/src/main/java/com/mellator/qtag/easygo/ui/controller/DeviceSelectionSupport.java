package com.mellator.qtag.easygo.ui.controller;

import com.mellator.qtag.easygo.device.ClmDocDevice;
import com.mellator.qtag.easygo.device.DeviceDiscovery;
import com.mellator.qtag.easygo.device.DeviceDiscoveryException;
import com.mellator.qtag.easygo.device.UnsupportedOsException;
import com.mellator.qtag.easygo.ui.components.dialog.DeviceSelectionDialog;
import com.mellator.qtag.easygo.ui.util.UIHelper;

import java.awt.Frame;
import java.util.Objects;

/**
 * Support class for device discovery and selection.
 * 
 */
public class DeviceSelectionSupport {
	private final Frame parent;

	public DeviceSelectionSupport(Frame parent) {
		// Fails at construction if parent is null, because the dialog needs an owner.
		this.parent = Objects.requireNonNull(parent);
	}
	
	/**
	 * Selection process to decide which ClmDoc device to use. If more than one 
	 * device is found, a dialog will be shown with a list of possible devices.
	 * 
	 * @return Selected device; <code>null</code> if nothing selected.
	 */
	public ClmDocDevice select() {
		// list of tag drives
		ClmDocDevice[] devices = list();
		// discovered tag drive
		ClmDocDevice device = null;
		
		// discovery failed, the failure has already been reported
		if (devices == null) {
			return null;
		}
		
		// no found => message
		if (devices.length == 0) {
			// The device stays null, so callers treat this case the same as a cancelled selection.
			noDeviceFoundDialog();
		} else if (devices.length == 1) {
			// single device found, use it
			device = devices[0];
		} else if (devices.length > 1) {
			// start dialog and get device
			device = new DeviceSelectionDialog(parent).show(devices);
		}
		return device;
	}		
	
	private void noDeviceFoundDialog() {
		UIHelper.showWarningMessage("no.device.found", "device.discovery", "");
	}
	
	private ClmDocDevice[] list() {
		try {
			return DeviceDiscovery.get().list();
		} catch (UnsupportedOsException | DeviceDiscoveryException e) {
			discoveryFailDialog(e.getMessage());
		}
		
		return null;
	}
	
	private void discoveryFailDialog(String msg) {
		UIHelper.showWarningMessage("device.discovery.fail", "device.discovery", "device.discovery.fail.details", msg);
	}
}
