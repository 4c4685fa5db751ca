package com.sap.sdk.plugin.desktop;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

import java.util.List;

/**
 * Plugin for Business Intelligence commentary application.
 * Holds the commentary database connection, the test connection and the clean up settings.
 * Passwords are encoded when stored and decoded when read.
 */
public interface ICommentary extends IInfoObject {

	/**
	 * Get List of supported Db's
	 */
	public List<String> getSupportedDBs();
	
	/**
	 * Get DB Server name
	 */
	public String getDBServerName();
	/**
	 * Get DB Name
	 */
	public String getDBName();
	/**
	 * Get port number  
	 */
	public int getPort();
	/**
	 * Get User name 
	 */
	public String getUserName();
	/**
	 * Get Password 
	 */
	public String getPassword();
	/**
	 * Get DB type
	 */
	public String getDBType();
	/**
	 * Get UseAuditDb option.
	 */
	public boolean getUseAuditDB();

	/**
	 * Set DB type
	 * @param dbTypeName
	 */
	public void setDBType(String dbTypeName);

	/**
	 * Set DB Server Name
	 * @param dbServerName
	 */
	public void setDBServerName(String dbServerName);

	/**
	 * Set DB Name
	 * @param dbName
	 */
	public void setDBName(String dbName);
	
	/**
	 * Set port number
	 * @param port	
	 */
	public void setPort(int port);
	/**
	 * Set User name
	 * @param username	
	 */
	public void setUserName(String username);
	
	/**
	 * Set password after encoding
	 * @param password
	 */
	public void setPassword(String password);
	/**
	 * Set UseAuditDB option
	 * @param useAuditDB
	 */
	public void setUseAuditDB(boolean useAuditDB);
	

	/**
	 * Get Test DB Server name
	 */
	public String getTestDBServerName();
	/**
	 * Get Test DB Name
	 */
	public String getTestDBName();
	/**
	 * Get Test port number  
	 */
	public int getTestPort();
	/**
	 * Get Test User name 
	 */
	public String getTestUserName();
	/**
	 * Get Test Password 
	 */
	public String getTestPassword();
	/**
	 * Get Test DB type
	 */
	public String getTestDBType();
	
	/**
	 * Set Test DB type
	 * @param dbTypeName
	 */
	public void setTestDBType(String dbTypeName);
	
	/**
	 * Set Test Password after encoding
	 * @param password
	 */
	public void setTestPassword(String password);

	/**
	 * Set Test User name
	 * @param username	
	 */
	public void setTestUserName(String username);
	
	/**
	 * Set Test port number
	 * @param port	
	 */
	public void setTestPort(int port);
	
	/**
	 * Set Test DB Name
	 * @param dbName
	 */
	public void setTestDBName(String dbName);

	/**
	 * Set Test DB Server name
	 * @param dbServerName
	 */
	public void setTestDBServerName(String dbServerName);

	/**
	 * Get use clean up (aging) flag
	 */
	public boolean getUseCleanUp();

	/**
	 * Get clean up aging days
	 */
	public long getCleanUpDays();
	
	/**
	 * Set aging days
	 * @param days number of days
	 */
	public void setCleanUpDays(long days);

	/**
	 * Set use clean up (aging) flag
	 * @param useCleanUp clean up flag
	 */
	public void setUseCleanUp(boolean useCleanUp);
}
