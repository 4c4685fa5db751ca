/*
 * Keeps the commentary application's settings in three nested property bags on the info object:
 * the main database connection, the test database connection and the clean up settings. Each
 * getter or setter looks up its bag by name through properties() and then reads or writes one key
 * in it. The main and test bags use the same key names, so each pair of methods differs only in
 * which bag it opens. Passwords are passed through SIStringHandler.pack when set and unpack when
 * read. The test program commits the object through InfoStore after calling setters to write the
 * values back.
 */
package com.sap.sdk.plugin.desktop.internal;

import com.crystaldecisions.celib.stringhandler.SIStringHandler;
import com.crystaldecisions.sdk.occa.infostore.internal.AbstractInfoObject;
import com.crystaldecisions.sdk.properties.IProperties;
import com.sap.sdk.plugin.desktop.ICommentary;

import java.util.Arrays;
import java.util.List;

/**
 * Commentary application plugin.<br>
 * Reads and writes the connection, test connection and clean up properties.
 */
public class CommentaryAppPlugin extends AbstractInfoObject implements ICommentary {

	/**
	 * Built with Arrays.asList, so the list has a fixed size: add or remove throws
	 * UnsupportedOperationException, while set changes it for this object. getSupportedDBs hands
	 * out this same instance, not a copy.
	 */
	List<String> listOfSupportedDBs = Arrays.asList("DB2","MYSQL","SQLSERVER","SYBASE","SQLANYWHERE","ORACLE","MAXDB","NEWDB") ; 
		
	@Override
	public List<String> getSupportedDBs() {
		
		return listOfSupportedDBs;
	}
	
	@Override
	public String getDBServerName() {
		// No bag is cached. Every accessor looks it up again, so a read made after a setter sees
		// the value that setter wrote.
		IProperties props = properties()
				.getProperties("SI_DATABASE_PROPS");
		return props.getString("SI_DB_HOSTNAME");
	}
	
	@Override
	public String getDBName() {
		IProperties props = properties()
				.getProperties("SI_DATABASE_PROPS");
		return props.getString("SI_DB_NAME");
	}
	
	@Override
	public int getPort() {
		IProperties props = properties()
				.getProperties("SI_DATABASE_PROPS");
		// The port is kept as an int under SI_PORT, the same key that setPort writes.
		return props.getInt("SI_PORT");
	}

	@Override
	public String getUserName() {
		IProperties props = properties()
				.getProperties("SI_DATABASE_PROPS");
		return props.getString("SI_DB_USERNAME");
	}
	
	@Override
	public String getPassword() {
		IProperties props = properties()
				.getProperties("SI_DATABASE_PROPS");
		// The stored value is the packed form that setPassword wrote, not the plain text.
		String encodedPassword = props.getString("SI_DB_PASSWORD");

		// A new handler is made on each call, so no handler state is shared between calls or
		// threads.
		SIStringHandler sh = new  SIStringHandler();
		
		//decoding
		return sh.unpack(encodedPassword);
		 
	}
	
	@Override
	public boolean getUseAuditDB() {
		IProperties props = properties()
				.getProperties("SI_DATABASE_PROPS");
		return props.getBoolean("SI_USE_AUDIT_DB");
	}

	@Override
	public String getDBType() {
		IProperties props = properties()
				.getProperties("SI_DATABASE_PROPS");
		return props.getString("SI_DB_TYPE_NAME");
	}
	
	@Override
	public String getTestDBServerName() {
		// The test getters read SI_TEST_DATABASE_PROPS with the same key names as the main
		// getters. Renaming a key means changing it in both sets of methods.
		IProperties props = properties()
				.getProperties("SI_TEST_DATABASE_PROPS");
		return props.getString("SI_DB_HOSTNAME");
	}
	
	@Override
	public String getTestDBName() {
		IProperties props = properties()
				.getProperties("SI_TEST_DATABASE_PROPS");
		return props.getString("SI_DB_NAME");
	}
	
	@Override
	public int getTestPort() {
		IProperties props = properties()
				.getProperties("SI_TEST_DATABASE_PROPS");
		return props.getInt("SI_PORT");
	}


	@Override
	public String getTestUserName() {
		IProperties props = properties()
				.getProperties("SI_TEST_DATABASE_PROPS");
		return props.getString("SI_DB_USERNAME");
	}
	
	@Override
	public String getTestPassword() {
		IProperties props = properties()
				.getProperties("SI_TEST_DATABASE_PROPS");
		String encodedPassword = props.getString("SI_DB_PASSWORD");

		// Unpacks the test password, reversing the pack done in setTestPassword.
		SIStringHandler sh = new  SIStringHandler();
		
		//decoding
		return sh.unpack(encodedPassword);
		 
	}

	@Override
	public String getTestDBType() {
		IProperties props = properties()
				.getProperties("SI_TEST_DATABASE_PROPS");
		return props.getString("SI_DB_TYPE_NAME");
	}

	@Override
	public boolean getUseCleanUp() {
		// The clean up settings live in their own bag, separate from both connections.
		IProperties props = properties()
				.getProperties("SI_CLEAN_UP_PROPS");
		return props.getBoolean("SI_USE_CLEAN_UP");
	}

	@Override
	public long getCleanUpDays() {
		IProperties props = properties()
				.getProperties("SI_CLEAN_UP_PROPS");
		// The day count is read as a long, matching the long that setCleanUpDays stores.
		return props.getLong("SI_CLEAN_UP_DAYS");
	}

	
	@Override
	public void setDBType(String dbTypeName) {
		IProperties props = properties()
				.getProperties("SI_DATABASE_PROPS");
		// Any string is stored as given. It is not checked against getSupportedDBs, so a value
		// such as "NEW -DBTYPE" is accepted.
		props.setProperty("SI_DB_TYPE_NAME",dbTypeName);
	}

	@Override
	public void setDBServerName(String dbServerName) {
		IProperties props = properties()
				.getProperties("SI_DATABASE_PROPS");
		props.setProperty("SI_DB_HOSTNAME",dbServerName);
	}

	@Override
	public void setDBName(String dbName) {
		IProperties props = properties()
				.getProperties("SI_DATABASE_PROPS");
		props.setProperty("SI_DB_NAME",dbName);
	}
	
	@Override
	public void setPort(int port) {
		IProperties props = properties()
				.getProperties("SI_DATABASE_PROPS");
		// There is no range check, so any int is stored; 7 and 30815 both go through unchanged.
		props.setProperty("SI_PORT",port);
	}

	@Override
	public void setUserName(String username) {
		IProperties props = properties()
				.getProperties("SI_DATABASE_PROPS");
		props.setProperty("SI_DB_USERNAME",username);
	}
	
	@Override
	public void setPassword(String password) {
		IProperties props = properties()
				.getProperties("SI_DATABASE_PROPS");
		// The password is packed before setProperty, so the bag only ever holds the packed form.
		SIStringHandler sh = new  SIStringHandler();
		
		//encoding
		props.setProperty("SI_DB_PASSWORD",sh.pack(password));
	}
	
	@Override
	public void setUseAuditDB(boolean useAuditDB) {
		IProperties props = properties()
				.getProperties("SI_DATABASE_PROPS");
		props.setProperty("SI_USE_AUDIT_DB",useAuditDB);
	}

	@Override
	public void setTestDBType(String dbTypeName) {
		IProperties props = properties()
				.getProperties("SI_TEST_DATABASE_PROPS");
		props.setProperty("SI_DB_TYPE_NAME",dbTypeName);
	}

	@Override
	public void setTestDBServerName(String dbServerName) {
		IProperties props = properties()
				.getProperties("SI_TEST_DATABASE_PROPS");
		props.setProperty("SI_DB_HOSTNAME",dbServerName);
	}

	@Override
	public void setTestDBName(String dbName) {
		IProperties props = properties()
				.getProperties("SI_TEST_DATABASE_PROPS");
		props.setProperty("SI_DB_NAME",dbName);
	}
	
	@Override
	public void setTestPort(int port) {
		IProperties props = properties()
				.getProperties("SI_TEST_DATABASE_PROPS");
		// Writes SI_PORT in the test bag only and leaves the main connection's port unchanged.
		props.setProperty("SI_PORT",port);
	}

	@Override
	public void setTestUserName(String username) {
		IProperties props = properties()
				.getProperties("SI_TEST_DATABASE_PROPS");
		props.setProperty("SI_DB_USERNAME",username);
	}
	
	@Override
	public void setTestPassword(String password) {
		IProperties props = properties()
				.getProperties("SI_TEST_DATABASE_PROPS");
		// Packs the test password the same way as setPassword, so getTestPassword can unpack it.
		SIStringHandler sh = new  SIStringHandler();
		
		//encoding
		props.setProperty("SI_DB_PASSWORD",sh.pack(password));
	}

	
	@Override
	public void setUseCleanUp(boolean useCleanUp) {
		IProperties props = properties()
				.getProperties("SI_CLEAN_UP_PROPS");
		// The flag and the day count are separate keys, so setting one leaves the other unchanged.
		props.setProperty("SI_USE_CLEAN_UP",useCleanUp);
	}

	@Override
	public void setCleanUpDays(long days) {
		IProperties props = properties()
				.getProperties("SI_CLEAN_UP_PROPS");
		// The value goes to SI_CLEAN_UP_DAYS as a long, the same key that getCleanUpDays reads.
		props.setProperty("SI_CLEAN_UP_DAYS",days);
	}



}
