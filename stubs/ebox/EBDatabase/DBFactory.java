/*
 * Stand-in for the maker's ProEnergy database library (ebox.EBDatabase), not the real one: a small
 * replacement over JDBC to MariaDB with only the members that the program calls.
 */
package ebox.EBDatabase;

import ebox.EBDatabase.Communication.Anlagen;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * One connection to the ProEnergy database; creates its table anlagen when it is missing.
 */
public class DBFactory {

	Connection connection = null;

	DBFactory(String url, String user, String password) throws DBException {
		try {
			connection = DriverManager.getConnection(url, user, password);
			try (PreparedStatement ps = connection.prepareStatement("CREATE TABLE IF NOT EXISTS anlagen (id BIGINT AUTO_INCREMENT PRIMARY KEY,"
					+ " plz VARCHAR(255), ort VARCHAR(255), strasse VARCHAR(255), hausnr VARCHAR(255), rufnummer VARCHAR(255))")) {
				ps.executeUpdate();
			}
		} catch (SQLException e) {
			throw new DBException(e.getMessage());
		}
	}

	/** All plants (Anlagen) with their address and telephone number. */
	public synchronized List<Anlagen> anlagen() throws DBException {
		List<Anlagen> ret = new ArrayList<Anlagen>();
		try (PreparedStatement ps = connection.prepareStatement("SELECT plz, ort, strasse, hausnr, rufnummer FROM anlagen ORDER BY id");
				ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				ret.add(new Anlagen(rs.getString("plz"), rs.getString("ort"), rs.getString("strasse"), rs.getString("hausnr"), rs.getString("rufnummer")));
			}
		} catch (SQLException e) {
			throw new DBException(e.getMessage());
		}
		return ret;
	}
}
