/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database;

import frontoffice.Database.Communication.Computer;
import frontoffice.Database.Communication.DataPackage;
import frontoffice.Database.Communication.Device;
import frontoffice.Database.Communication.DeviceLocation;
import frontoffice.Database.Measure.Medium;
import frontoffice.Database.Service.Job;
import frontoffice.Database.Service.JobRequest;

import java.net.InetAddress;
import java.rmi.ConnectException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLNonTransientConnectionException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One connection to the database. Creates the tables on connect when they are missing. All SQL
 * runs through the synchronized methods here, so the threads of the service share the
 * connection one statement (or one transaction) at a time.
 */
public class DBFactory {

	/** One table per entity; times are epoch milliseconds. */
	static final String[] SCHEMA = {
		"CREATE TABLE IF NOT EXISTS computer (id BIGINT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(255), ip VARCHAR(255))",
		"CREATE TABLE IF NOT EXISTS device_location (id BIGINT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(255),"
			+ " first_name VARCHAR(255), last_name VARCHAR(255), email VARCHAR(255), description VARCHAR(255),"
			+ " city VARCHAR(255), postal_code VARCHAR(255), street VARCHAR(255), telephone VARCHAR(255), is_default BOOLEAN)",
		"CREATE TABLE IF NOT EXISTS medium (id BIGINT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(255), unit VARCHAR(255),"
			+ " power_unit VARCHAR(255), can_sum BOOLEAN)",
		"CREATE TABLE IF NOT EXISTS device (id BIGINT AUTO_INCREMENT PRIMARY KEY, location_id BIGINT, type INT,"
			+ " name VARCHAR(255), short_name VARCHAR(255), description VARCHAR(255), source_host VARCHAR(255),"
			+ " source_id VARCHAR(255), source_name VARCHAR(255), port_name VARCHAR(255), period INT,"
			+ " sync_channel BOOLEAN, last_sync BIGINT, last_mbus_call BIGINT)",
		"CREATE TABLE IF NOT EXISTS device_type_channel (id BIGINT AUTO_INCREMENT PRIMARY KEY, device_type INT NOT NULL,"
			+ " channel_nr INT NOT NULL, name VARCHAR(255), medium_id BIGINT, factor DOUBLE NOT NULL DEFAULT 1, type INT NOT NULL DEFAULT 0)",
		"CREATE TABLE IF NOT EXISTS channel (id BIGINT AUTO_INCREMENT PRIMARY KEY, device_id BIGINT NOT NULL,"
			+ " channel_nr INT NOT NULL DEFAULT 0, name VARCHAR(255), description VARCHAR(255), medium_id BIGINT,"
			+ " factor DOUBLE, `offset` DOUBLE, period INT, type INT, free_unit VARCHAR(255), obis VARCHAR(255),"
			+ " channel_address VARCHAR(255), meter_name VARCHAR(255), UNIQUE (device_id, channel_nr),"
			+ " FOREIGN KEY (device_id) REFERENCES device (id) ON DELETE CASCADE)",
		"CREATE TABLE IF NOT EXISTS data_set (id BIGINT AUTO_INCREMENT PRIMARY KEY, device_id BIGINT NOT NULL,"
			+ " time_stamp BIGINT NOT NULL DEFAULT 0, period INT NOT NULL DEFAULT 0, status INT,"
			+ " UNIQUE (device_id, period, time_stamp), FOREIGN KEY (device_id) REFERENCES device (id) ON DELETE CASCADE)",
		"CREATE TABLE IF NOT EXISTS channel_data (id BIGINT AUTO_INCREMENT PRIMARY KEY, data_set_id BIGINT NOT NULL,"
			+ " channel_nr INT NOT NULL DEFAULT 0, value DOUBLE, corrected_value DOUBLE, type INT, corrected_type INT,"
			+ " UNIQUE (data_set_id, channel_nr), FOREIGN KEY (data_set_id) REFERENCES data_set (id) ON DELETE CASCADE)",
		"CREATE TABLE IF NOT EXISTS last_data (device_id BIGINT NOT NULL, channel_nr INT NOT NULL, time_stamp BIGINT,"
			+ " value DOUBLE, corrected_value DOUBLE, PRIMARY KEY (device_id, channel_nr),"
			+ " FOREIGN KEY (device_id) REFERENCES device (id) ON DELETE CASCADE)",
		"CREATE TABLE IF NOT EXISTS mbus_device (id BIGINT AUTO_INCREMENT PRIMARY KEY, device_id BIGINT NOT NULL,"
			+ " counter_nr INT, serial_nr VARCHAR(255), address VARCHAR(255), manufactor VARCHAR(255), name VARCHAR(255),"
			+ " description VARCHAR(255), creation_time BIGINT, FOREIGN KEY (device_id) REFERENCES device (id) ON DELETE CASCADE)",
		"CREATE TABLE IF NOT EXISTS mbus_data (id BIGINT AUTO_INCREMENT PRIMARY KEY, device_id BIGINT NOT NULL,"
			+ " mbus_device_id BIGINT NOT NULL DEFAULT 0, time_stamp BIGINT NOT NULL DEFAULT 0, position INT NOT NULL DEFAULT 0,"
			+ " dif INT, dife INT, vif INT, vife INT, mbus_type INT, unit VARCHAR(255), factor DOUBLE, value DOUBLE,"
			+ " data_time BIGINT, name VARCHAR(255), description VARCHAR(255),"
			+ " UNIQUE (device_id, mbus_device_id, time_stamp, position), FOREIGN KEY (device_id) REFERENCES device (id) ON DELETE CASCADE)",
		"CREATE TABLE IF NOT EXISTS channel_mbus_rel (id BIGINT AUTO_INCREMENT PRIMARY KEY, channel_id BIGINT NOT NULL,"
			+ " mbus_device_id BIGINT, position INT, valid_from BIGINT, name VARCHAR(255), description VARCHAR(255),"
			+ " FOREIGN KEY (channel_id) REFERENCES channel (id) ON DELETE CASCADE)",
		"CREATE TABLE IF NOT EXISTS wmz_daten (id BIGINT AUTO_INCREMENT PRIMARY KEY, mbus_device_id BIGINT NOT NULL,"
			+ " time_stamp BIGINT, name VARCHAR(255), rechenwerks_nummer VARCHAR(255), zaehler_id VARCHAR(255),"
			+ " hersteller_kennung VARCHAR(255), primaer_adresse INT, monatsend_datum BIGINT, monats_endwert DOUBLE,"
			+ " stichtags_datum BIGINT, stichtags_wert DOUBLE, datum_wmz BIGINT, zaehlerstand DOUBLE,"
			+ " durchfluss_min DOUBLE, durchfluss_max DOUBLE, FOREIGN KEY (mbus_device_id) REFERENCES mbus_device (id) ON DELETE CASCADE)",
		"CREATE TABLE IF NOT EXISTS clearing_set (id BIGINT AUTO_INCREMENT PRIMARY KEY, device_id BIGINT NOT NULL,"
			+ " year INT, month INT, FOREIGN KEY (device_id) REFERENCES device (id) ON DELETE CASCADE)",
		"CREATE TABLE IF NOT EXISTS clearing_data (id BIGINT AUTO_INCREMENT PRIMARY KEY, clearing_set_id BIGINT NOT NULL,"
			+ " obis VARCHAR(255), phase_state INT, text VARCHAR(255), value DOUBLE, time_stamp BIGINT,"
			+ " FOREIGN KEY (clearing_set_id) REFERENCES clearing_set (id) ON DELETE CASCADE)",
		"CREATE TABLE IF NOT EXISTS device_state (id BIGINT AUTO_INCREMENT PRIMARY KEY, device_id BIGINT NOT NULL,"
			+ " type INT, time_stamp BIGINT, name VARCHAR(255), description VARCHAR(255), device_time BIGINT,"
			+ " serial_nr VARCHAR(255), version_nr VARCHAR(255), first_period BIGINT, last_period BIGINT,"
			+ " sum_message INT, sum_wea INT, FOREIGN KEY (device_id) REFERENCES device (id) ON DELETE CASCADE)",
		"CREATE TABLE IF NOT EXISTS device_para (id BIGINT AUTO_INCREMENT PRIMARY KEY, device_id BIGINT NOT NULL,"
			+ " name VARCHAR(255) NOT NULL, value TEXT, description VARCHAR(255), UNIQUE (device_id, name),"
			+ " FOREIGN KEY (device_id) REFERENCES device (id) ON DELETE CASCADE)",
		"CREATE TABLE IF NOT EXISTS sv9_poll_data (id BIGINT AUTO_INCREMENT PRIMARY KEY, device_id BIGINT NOT NULL UNIQUE,"
			+ " time_stamp BIGINT, name VARCHAR(255), description VARCHAR(255), device_state INT, error_input INT,"
			+ " input_special1 INT, input_special2 INT, input_state1 BOOLEAN, input_state2 BOOLEAN, input_state3 BOOLEAN,"
			+ " phase1 DOUBLE, phase2 DOUBLE, phase3 DOUBLE, current DOUBLE, temperature DOUBLE, r1 INT, r2 INT, r3 INT,"
			+ " r4 INT, r5 INT, r6 INT, r7 INT, r8 INT, r9 INT, r10 INT, r11 INT,"
			+ " FOREIGN KEY (device_id) REFERENCES device (id) ON DELETE CASCADE)",
		"CREATE TABLE IF NOT EXISTS sv9_state (id BIGINT AUTO_INCREMENT PRIMARY KEY, device_id BIGINT NOT NULL,"
			+ " time_stamp BIGINT, name VARCHAR(255), description VARCHAR(255), group_name VARCHAR(255), owner_id BIGINT,"
			+ " user_ip VARCHAR(255), power_on BOOLEAN, input1 BOOLEAN, input2 BOOLEAN, r1 INT, r2 INT, r3 INT, r4 INT,"
			+ " r5 INT, r6 INT, r7 INT, r8 INT, r9 INT, r10 INT, r11 INT,"
			+ " FOREIGN KEY (device_id) REFERENCES device (id) ON DELETE CASCADE)",
		"CREATE TABLE IF NOT EXISTS job (id BIGINT AUTO_INCREMENT PRIMARY KEY, device_id BIGINT NOT NULL, computer_id BIGINT,"
			+ " type INT, name VARCHAR(255), description VARCHAR(255), period INT, day INT, hour INT, minute INT,"
			+ " last_time BIGINT, next_time BIGINT, try_count INT, valid_till BIGINT, is_active BOOLEAN,"
			+ " FOREIGN KEY (device_id) REFERENCES device (id) ON DELETE CASCADE)",
		"CREATE TABLE IF NOT EXISTS job_log (id BIGINT AUTO_INCREMENT PRIMARY KEY, job_id BIGINT NOT NULL, user_id BIGINT,"
			+ " time_stamp BIGINT, type INT, name VARCHAR(255), description VARCHAR(255), message VARCHAR(200),"
			+ " connect_time BIGINT, transferred_bytes BIGINT, FOREIGN KEY (job_id) REFERENCES job (id) ON DELETE CASCADE)",
		"CREATE TABLE IF NOT EXISTS job_request (id BIGINT AUTO_INCREMENT PRIMARY KEY, device_id BIGINT NOT NULL, type INT,"
			+ " status INT, time_stamp BIGINT, from_time BIGINT, till_time BIGINT,"
			+ " FOREIGN KEY (device_id) REFERENCES device (id) ON DELETE CASCADE)",
		"CREATE TABLE IF NOT EXISTS sys_para (name VARCHAR(255) PRIMARY KEY, value VARCHAR(255))",
		"CREATE TABLE IF NOT EXISTS db_user (id BIGINT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(255), last_ip VARCHAR(255))",
		"CREATE TABLE IF NOT EXISTS source_group (id BIGINT AUTO_INCREMENT PRIMARY KEY, parent_id BIGINT, name VARCHAR(255))",
		"CREATE TABLE IF NOT EXISTS address_data_source (id BIGINT AUTO_INCREMENT PRIMARY KEY, channel_id BIGINT)",
		"CREATE TABLE IF NOT EXISTS source_object (id BIGINT AUTO_INCREMENT PRIMARY KEY, group_id BIGINT, address_data_source_id BIGINT)"
	};

	/** The media, as the program's own table in torronex/Device/ModBus/MyMedium names them. */
	static final Object[][] MEDIUMS = {
		{ 1, "Arbeit", "kWh", "kW", true },
		{ 2, "Gas", "Nm^3", "Nm^3/h", true },
		{ 3, "Wasser", "m^3", "m^3/h", true },
		{ 4, "Temperatur", "\u00b0C", null, false },
		{ 5, "Druckluft", "Nm^3", "Nm^3/h", true },
		{ 6, "Dampf", "Nm^3", "m^3", true },
		{ 7, "Relative Feuchtigkeit", "%", null, false },
		{ 8, "\u00d6l", "l", "l/h", true },
		{ 9, "Volt", "V", "V", false },
		{ 10, "Ampere", "A", "A", false },
		{ 11, "Blindarbeit", "kVArh", "kVAr", true },
		{ 12, "on/off", "on/off", "on/off", false },
		{ 13, "Stunde", "h", "h", false },
		{ 14, "Druck", "Bar", "Bar", false }
	};

	/** Work that runs in one transaction. */
	public interface Work {
		void run() throws DBException, RemoteException;
	}

	Connection connection = null;
	AtomicInteger storing = new AtomicInteger();

	DBFactory(String url, String user, String password) throws DBException, RemoteException {
		try {
			connection = DriverManager.getConnection(url, user, password);
			for (String sql : SCHEMA) {
				execute(sql);
			}
			for (Object[] m : MEDIUMS) {
				execute("INSERT IGNORE INTO medium (id, name, unit, power_unit, can_sum) VALUES (?,?,?,?,?)", m);
			}
		} catch (SQLException e) {
			throw error(e);
		}
	}

	/**
	 * A lost connection becomes a java.rmi.ConnectException (the callers then reload the
	 * factory), a duplicate key a DBException UNIQUE.
	 */
	DBException error(SQLException e) throws ConnectException {
		if (e instanceof SQLNonTransientConnectionException || (e.getSQLState() != null && e.getSQLState().startsWith("08"))) {
			throw new ConnectException(e.getMessage(), e);
		}
		return new DBException(e.getErrorCode() == 1062 ? DBException.UNIQUE : 0, e.getMessage(), e);
	}

	PreparedStatement prepare(String sql, int keys, Object... params) throws SQLException {
		PreparedStatement ps = connection.prepareStatement(sql, keys);
		for (int i = 0; i < params.length; i++) {
			if (params[i] == null) {
				ps.setNull(i + 1, Types.NULL);
			} else {
				ps.setObject(i + 1, params[i]);
			}
		}
		return ps;
	}

	/** Runs a SELECT; each row maps column name to value. */
	public synchronized List<Map<String, Object>> rows(String sql, Object... params) throws DBException, RemoteException {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		try (PreparedStatement ps = prepare(sql, Statement.NO_GENERATED_KEYS, params); ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					row.put(md.getColumnLabel(i).toLowerCase(), rs.getObject(i));
				}
				ret.add(row);
			}
		} catch (SQLException e) {
			throw error(e);
		}
		return ret;
	}

	/** Runs an INSERT, UPDATE, DELETE or DDL statement; returns the number of rows changed. */
	public synchronized int execute(String sql, Object... params) throws DBException, RemoteException {
		try (PreparedStatement ps = prepare(sql, Statement.NO_GENERATED_KEYS, params)) {
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw error(e);
		}
	}

	/** Inserts a row with the given columns; returns its new id. */
	public synchronized long insert(String table, Map<String, Object> values) throws DBException, RemoteException {
		StringBuilder cols = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (String c : values.keySet()) {
			cols.append(cols.length() > 0 ? "," : "").append('`').append(c).append('`');
			marks.append(marks.length() > 0 ? "," : "").append('?');
		}
		String sql = "INSERT INTO " + table + " (" + cols + ") VALUES (" + marks + ")";
		try (PreparedStatement ps = prepare(sql, Statement.RETURN_GENERATED_KEYS, values.values().toArray())) {
			ps.executeUpdate();
			try (ResultSet rs = ps.getGeneratedKeys()) {
				rs.next();
				return rs.getLong(1);
			}
		} catch (SQLException e) {
			throw error(e);
		}
	}

	/** Writes the given columns into the row with this id. */
	public synchronized void update(String table, Map<String, Object> values, long id) throws DBException, RemoteException {
		if (values.size() > 0) {
			StringBuilder sets = new StringBuilder();
			for (String c : values.keySet()) {
				sets.append(sets.length() > 0 ? "," : "").append('`').append(c).append("`=?");
			}
			List<Object> params = new ArrayList<Object>(values.values());
			params.add(id);
			execute("UPDATE " + table + " SET " + sets + " WHERE id=?", params.toArray());
		}
	}

	/** Runs work in one transaction: all of it is stored, or nothing if it throws. */
	public synchronized void inTransaction(Work work) throws DBException, RemoteException {
		try {
			connection.setAutoCommit(false);
			try {
				work.run();
				connection.commit();
			} catch (DBException | RemoteException | RuntimeException e) {
				connection.rollback();
				throw e;
			} finally {
				connection.setAutoCommit(true);
			}
		} catch (SQLException e) {
			throw error(e);
		}
	}

	public boolean isValid() {
		try {
			return connection != null && connection.isValid(2);
		} catch (SQLException e) {
			return false;
		}
	}

	public synchronized void closeAllConnections() throws DBException, RemoteException {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			throw error(e);
		}
	}

	/** True while a data package is being stored. */
	public boolean isSynStoreActive() {
		return storing.get() > 0;
	}

	/**
	 * Stores each row of the package as a data set of the package's device; rows whose set (same
	 * period and time) is already stored are left as they are.
	 */
	public void storeDataPackage(DataPackage dataPackage) throws DBException, RemoteException {
		storing.incrementAndGet();
		try {
			dataPackage.storeRows(false);
		} finally {
			storing.decrementAndGet();
		}
	}

	/**
	 * Like storeDataPackage, but the values of rows whose set is already stored are added to that
	 * set (a channel already in it gets the new value).
	 */
	public void storeDataPackageAdd(DataPackage dataPackage) throws DBException, RemoteException {
		storing.incrementAndGet();
		try {
			dataPackage.storeRows(true);
		} finally {
			storing.decrementAndGet();
		}
	}

	public Computer createComputer() {
		return new Computer(this);
	}

	/**
	 * The computer stored under this host's name (or, failing that, its address).
	 */
	public Computer findComputer(String name, String ip) throws DBException, RemoteException {
		Computer ret = DBObject.first(() -> new Computer(this), "name=? ORDER BY id", name);
		if (ret == null) {
			ret = DBObject.first(() -> new Computer(this), "ip=? ORDER BY id", ip);
		}
		return ret;
	}

	/**
	 * The record of the computer this program runs on; stored when there is none yet.
	 */
	public Computer getComputer() throws DBException, RemoteException {
		Computer ret = null;
		try {
			InetAddress host = InetAddress.getLocalHost();
			ret = findComputer(host.getHostName(), host.getHostAddress());
			if (ret == null) {
				ret = createComputer();
				ret.setName(host.getHostName());
				ret.setIP(host.getHostAddress());
				ret.store();
			}
		} catch (java.net.UnknownHostException e) {
			throw new DBException(0, e.getMessage(), e);
		}
		return ret;
	}

	/** A new active job of the device, named after it and described by its location's name. */
	public Job createJob(Device device, int type) throws DBException, RemoteException {
		Job job = new Job(device, type);
		job.setIsActive(true);
		job.setName(device.getName());
		job.setDescription(device.getDeviceLocation() == null ? null : device.getDeviceLocation().getName());
		return job;
	}

	public DBObjectList<JobRequest> jobRequests() throws DBException, RemoteException {
		return DBObject.list(() -> new JobRequest(this), "1=1 ORDER BY time_stamp");
	}

	public DBObjectList<JobRequest> jobRequests(int type, int status) throws DBException, RemoteException {
		return DBObject.list(() -> new JobRequest(this), "type=? AND status=? ORDER BY time_stamp", type, status);
	}

	public DBObjectList<Medium> mediums() throws DBException, RemoteException {
		return DBObject.list(() -> new Medium(this), "1=1 ORDER BY id");
	}

	public DeviceLocation createDeviceLocation() {
		return new DeviceLocation(this);
	}

	public DBObjectList<DeviceLocation> deviceLocations() throws DBException, RemoteException {
		return DBObject.list(() -> new DeviceLocation(this), "1=1 ORDER BY name");
	}

	public DeviceLocation findDeviceLocation(String name) throws DBException, RemoteException {
		return DBObject.first(() -> new DeviceLocation(this), "name=? ORDER BY id", name);
	}

	/**
	 * The location marked as default; stored (named "Default") when there is none yet.
	 */
	public DeviceLocation getDefaultDeviceLocation() throws DBException, RemoteException {
		DeviceLocation ret = DBObject.first(() -> new DeviceLocation(this), "is_default=? ORDER BY id", true);
		if (ret == null) {
			ret = createDeviceLocation();
			ret.setName("Default");
			ret.store();
			execute("UPDATE device_location SET is_default=? WHERE id=?", true, ret.getid());
		}
		return ret;
	}

	public Device findDevice(String name) throws DBException, RemoteException {
		return DBObject.first(() -> new Device(this), "name=? ORDER BY id", name);
	}
}
