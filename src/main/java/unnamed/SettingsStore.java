/*
 * Single shared holder of map settings and saved pushpins, persisted in MIDP record stores.
 * Settings go to one record in the configuration store and each pushpin to its own record in the
 * pushpin store, and the loads read fields in the order the saves wrote them. Settings and pushpin
 * I/O use separate locks, so the two can run at once, while two operations of the same kind wait
 * for each other. Setters only change memory; saveSettings or savePushpins must be called to keep
 * the changes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SettingsStore implements MapConstants {
	private static final SettingsStore instance;

	private LatLng center;
	private int zoomLevel;
	private int mapType;

	private int defaultCountry;

	private String language;
	private boolean trafficEnabled;
	private boolean compassEnabled;
	private boolean satelliteView;
	private boolean soundEnabled;
	private boolean vibrationEnabled;

	/**
	 * Pushpins keyed by themselves, sized with maxPushpins when the instance is built.
	 */
	private EvictingCache pushpins;
	private static int maxPushpins;

	private static Object configLock;
	private static Object pushpinLock;

	private static String configStoreName;
	private static String pushpinStoreName;

	private SettingsStore() {
		// These defaults stay in effect when no saved settings exist.
		this.center = new LatLng(DEFAULT_CENTER);
		this.zoomLevel = 15;
		this.mapType = 1;
		this.defaultCountry = 0;
		this.language = "en";
		this.trafficEnabled = false;
		this.compassEnabled = false;
		this.satelliteView = false;
		this.soundEnabled = true;
		this.vibrationEnabled = true;
		this.pushpins = new EvictingCache(maxPushpins);
	}

	public static SettingsStore getInstance() {
		return instance;
	}

	public final LatLng getCenter() {
		// Returns the live object; setCenter copies into it rather than replacing it.
		return this.center;
	}

	public final void setCenter(final LatLng center) {
		this.center.x = center.x;
		this.center.y = center.y;
	}

	public final int getZoomLevel() {
		return this.zoomLevel;
	}

	public final void setZoomLevel(final int zoomLevel) {
		this.zoomLevel = zoomLevel;
	}
	public final int getMapType() {
		return this.mapType;
	}
	public final void setMapType(final int mapType) {
		this.mapType = mapType;
	}
	public final String getLanguage() {
		return this.language;
	}
	public final void setLanguage(final String language) {
		this.language = language;
	}
	public final boolean isSoundEnabled() {
		return this.soundEnabled;
	}
	public final void setSoundEnabled(final boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
	}
	public final boolean isVibrationEnabled() {
		return this.vibrationEnabled;
	}
	public final void setVibrationEnabled(final boolean vibrationEnabled) {
		this.vibrationEnabled = vibrationEnabled;
	}
	public final void loadPushpins() {
		synchronized (SettingsStore.pushpinLock) {
			RecordStore recordStore = null;
			ByteArrayInputStream byteArrayInputStream = null;
			DataInputStream dataInputStream = null;
			// Clearing first means a missing store leaves an empty list: opening with create set
			// to false then throws a RecordStoreException, which is ignored.
			this.pushpins.reset();
			try {
				recordStore = RecordStore.openRecordStore(SettingsStore.pushpinStoreName, false);
				// Reads record ids 1 to n, which matches savePushpins recreating the store so that
				// ids start at 1; each record holds latitude, longitude, type and name, in that
				// order.
				for (int n = recordStore.getNumRecords(), i = 0; i < n;++i) {
					final byte[] record = recordStore.getRecord(i + 1);
					byteArrayInputStream = new ByteArrayInputStream(record);
					dataInputStream = new DataInputStream(byteArrayInputStream);
					final double latitude = dataInputStream.readDouble();
					final double longitude = dataInputStream.readDouble();
					final int type = dataInputStream.readInt();
					final LatLng location = new LatLng(latitude, longitude);
					final String name = dataInputStream.readUTF();
					final Pushpin pushpin = new Pushpin(location, type, name);
					this.pushpins.put(pushpin, pushpin);
				}
			}

			catch (RecordStoreException ex) { }
			catch (Exception ex2) {
				// Pins read before the failure stay in the list.
				ex2.printStackTrace();
			}
			finally {
				if (recordStore != null) {
					try {
						recordStore.closeRecordStore();
					}
					catch (Exception ex3) {}
				}
				if (byteArrayInputStream != null) {
					try {
						byteArrayInputStream.close();
					}
					catch (IOException ex4) {}
				}
				if (dataInputStream != null) {
					try {
						dataInputStream.close();
					}
					catch (IOException ex5) {}
				}
			} 
		}
	}
	public final void savePushpins() {
		synchronized (SettingsStore.pushpinLock) {
			RecordStore recordStore = null;
			ByteArrayOutputStream byteArrayOutputStream = null;
			DataOutputStream dataOutputStream = null;
			try {
				// Deleting first drops the records of the previous save; the failure when no store
				// exists yet is ignored.
				RecordStore.deleteRecordStore(SettingsStore.pushpinStoreName);
			}
			catch (Exception ex) {}

			try {
				recordStore = RecordStore.openRecordStore(SettingsStore.pushpinStoreName, true);
				// Writes at most maxPushpins pins, in the cache's index order.
				for (int min = Math.min(this.pushpins.size(), SettingsStore.maxPushpins), i = 0; i < min; ++i) {
					final Pushpin pushpin = (Pushpin)this.pushpins.valueAt(i);
					byteArrayOutputStream = new ByteArrayOutputStream();
					dataOutputStream = new DataOutputStream(byteArrayOutputStream);
					// Latitude is written before longitude, matching loadPushpins.
					dataOutputStream.writeDouble(pushpin.getLocation().y);
					dataOutputStream.writeDouble(pushpin.getLocation().x);
					dataOutputStream.writeInt(pushpin.getType());
					dataOutputStream.writeUTF(pushpin.getName());
					final byte[] byteArray = byteArrayOutputStream.toByteArray();
					recordStore.addRecord(byteArray, 0, byteArray.length);
				}
				recordStore.closeRecordStore();
			}

			catch (Exception ex2) {
				ex2.printStackTrace();

			}
			finally {
				if (recordStore != null) {
					try {
						recordStore.closeRecordStore();
					}
					catch (Exception ex3) {}
				}
				if (byteArrayOutputStream != null) {
					try {
						byteArrayOutputStream.close();
					}
					catch (IOException ex4) {}
				}
				if (dataOutputStream != null) {
					try {
						dataOutputStream.close();
					}
					catch (IOException ex5) {}
				}
			} 
		}
	}
	public final void loadSettings() {
		// Holds configLock for the whole read, so a concurrent saveSettings cannot interleave.
		synchronized (SettingsStore.configLock) {
			RecordStore recordStore = null;
			ByteArrayInputStream byteArrayInputStream = null;
			DataInputStream dataInputStream = null;
			try {
				recordStore = RecordStore.openRecordStore(SettingsStore.configStoreName, false);
				// Only record 1 is read; a store without records keeps the current values.
				if (recordStore.getNumRecords() > 0) {
					final byte[] record = recordStore.getRecord(1);
					byteArrayInputStream = new ByteArrayInputStream(record);
					dataInputStream = new DataInputStream(byteArrayInputStream);
					// Field order must match saveSettings exactly; a read that fails part way
					// leaves the earlier fields updated and the later ones unchanged, so a record
					// cut short after the zoom keeps the old map type.
					final double latitude = dataInputStream.readDouble();
					final double longitude = dataInputStream.readDouble();
					this.center.x = longitude;
					this.center.y = latitude;
					this.zoomLevel = dataInputStream.readInt();
					this.mapType = dataInputStream.readInt();
					this.trafficEnabled = dataInputStream.readBoolean();
					this.compassEnabled = dataInputStream.readBoolean();
					this.satelliteView = dataInputStream.readBoolean();
					this.soundEnabled = dataInputStream.readBoolean();
					this.vibrationEnabled = dataInputStream.readBoolean();
					this.defaultCountry = dataInputStream.readInt();
					this.language = dataInputStream.readUTF();
				}
			}

			catch (RecordStoreException ex) { }
			catch (Exception ex2) {
				ex2.printStackTrace();

			}
			finally {
				if (recordStore != null) {
					try {
						recordStore.closeRecordStore();
					}
					catch (Exception ex3) {}
				}
				if (byteArrayInputStream != null) {
					try {
						byteArrayInputStream.close();
					}
					catch (IOException ex4) {}
				}
				if (dataInputStream != null) {
					try {
						dataInputStream.close();
					}
					catch (IOException ex5) {}
				}
			} 
		}
	}
	public final void saveSettings() {
		synchronized (SettingsStore.configLock) {
			RecordStore recordStore = null;
			ByteArrayOutputStream byteArrayOutputStream = null;
			DataOutputStream dataOutputStream = null;
			try {
				recordStore = RecordStore.openRecordStore(SettingsStore.configStoreName, true);
				byteArrayOutputStream = new ByteArrayOutputStream();
				dataOutputStream = new DataOutputStream(byteArrayOutputStream);
				dataOutputStream.writeDouble(this.center.y);
				dataOutputStream.writeDouble(this.center.x);
				dataOutputStream.writeInt(this.zoomLevel);
				dataOutputStream.writeInt(this.mapType);
				dataOutputStream.writeBoolean(this.trafficEnabled);
				dataOutputStream.writeBoolean(this.compassEnabled);
				dataOutputStream.writeBoolean(this.satelliteView);
				dataOutputStream.writeBoolean(this.soundEnabled);
				dataOutputStream.writeBoolean(this.vibrationEnabled);
				dataOutputStream.writeInt(this.defaultCountry);
				dataOutputStream.writeUTF(this.language);
				final byte[] byteArray = byteArrayOutputStream.toByteArray();
				// The first save adds the record, which gets id 1 in a new store; later saves
				// overwrite record 1.
				if (recordStore.getNumRecords() == 0) {
					recordStore.addRecord(byteArray, 0, byteArray.length);
				}
				else {
					recordStore.setRecord(1, byteArray, 0, byteArray.length);
				}
				recordStore.closeRecordStore();
			}

			catch (Exception ex) {
				ex.printStackTrace();

			}
			finally {
				if (recordStore != null) {
					try {
						recordStore.closeRecordStore();
					}
					catch (Exception ex2) {}
				}
				if (byteArrayOutputStream != null) {
					try {
						byteArrayOutputStream.close();
					}
					catch (IOException ex3) {}
				}
				if (dataOutputStream != null) {
					try {
						dataOutputStream.close();
					}
					catch (IOException ex4) {}
				}
			}
		} 
	}
	public final void addPushpin(final Pushpin pushpin) {
		this.pushpins.put(pushpin, pushpin);
	}
	public final void removePushpin(final Pushpin pushpin) {
		this.pushpins.remove(pushpin);
	}
	public final Pushpin[] getPushpins() {
		// Builds a snapshot array in the cache's index order; later additions or removals do not
		// change it.
		final Pushpin[] array = new Pushpin[this.pushpins.size()];
		for (int i = 0; i < array.length; ++i) {
			array[i] = (Pushpin)this.pushpins.valueAt(i);
		}
		return array;
	}
	public final int getDefaultCountry() {
		return this.defaultCountry;
	}
	public final void setDefaultCountry(final int defaultCountry) {
		this.defaultCountry = defaultCountry;
	}
	static {
		// maxPushpins must be set before the instance is built, because the constructor sizes the
		// pushpin cache from it; the store names are only read by the load and save methods.
		SettingsStore.maxPushpins = 100;
		SettingsStore.configLock = new Object();
		SettingsStore.pushpinLock = new Object();
		instance = new SettingsStore();
		SettingsStore.configStoreName = "Guidebee_ConfigurationData";
		SettingsStore.pushpinStoreName = "Guidebee_PushpinData";
	}
}
