/*
 * Holds the settings, message texts and status codes that the installer applet shares across its
 * steps. The non-final fields are only defaults: the applet overwrites them from its parameters
 * during startup, before any install step reads them. The codes from SUCCESS to
 * ERROR_RPM_DOWNLOAD_FAIL are what each install step returns, and the installer maps each one to
 * one of the messages.
 */
package neo;

import java.util.Vector;

public class Common
{
	// Public fields
	public static String RPM_NAME = "neoaccel_client.rpm";
	public static String RPM_PATH = "neoaccel_client.rpm";
	public static String RPM_QUERY_DISPLAY_NAME = "";
	/**
	 * Stays null unless a tgz_filename parameter is given; the installer treats null here or in
	 * SHELL_FILENAME as invalid input and disables installing.
	 */
	public static Vector TGZ_FILENAME = null;
	public static Vector SHELL_FILENAME = null;
	/**
	 * A download_mode parameter of "https" in any letter case sets https; any other given value
	 * falls back to http.
	 */
	public static String DOWNLOAD_MODE = "http"; // http or https
	/**
	 * Buffer size for each read of a download, so a 3000-byte file takes at least three reads.
	 */
	public static final int RPM_DOWNLOAD_PACKET_SIZE = 1024; // 1K bytes
	
	/**
	 * The version check redirects command output into COMMAND_OUTPUT_PATH + "/" + this name and
	 * then reads the same path back, so both fields must stay in step.
	 */
	public static String COMMAND_OUTPUT_FILENAME = "naclient.tmp";
	public static String COMMAND_OUTPUT_PATH = "/tmp";
	
	public static String RPM_DOWNLOAD_LOCAL_PATH = "/tmp";
	
	/**
	 * When false, Log writes to standard output instead of a file under LOG_PATH.
	 */
	public static boolean WANT_LOG = false;
	public static String LOG_PATH = "/tmp";
	
	public static Vector KERNEL_SUPPORT = null;
	
	/**
	 * Compared with the VERSION value of the installed client's config file; an install goes ahead
	 * without asking only when this number is greater.
	 */
	public static int CLIENT_VERSION = 1401;
	
	public static final String CLIENT_CONF_FILE_PATH = "/opt/sslvpn-plus/naclient/naclient_install.conf";
	
	// Messages
	public static final String MISSING_PARAM = "missing parameter in the applet tag.";
	public static final String NEED_ROOT_LOGIN = "Root privileges are required to install.";
	public static final String INSTALLATION_CONFIRMATION = "Are you sure you want to install 'SSL VPN-Plus Client'?";
	public static final String UPGRADE_CONFIRMATION = "Are you sure you want to upgrade 'SSL VPN-Plus Client'?";
	
	public static final String INSTALLATION_FAILED = "Installation failed. Please follow manual installation.";
	public static final String UPGRADE_FAILED = "Upgrade failed. Please follow manual installation.";
	
	public static final String INSTALLATION_SUCCESS = "Installation completed successfully.";
	public static final String UPGRADE_SUCCESS = "Upgrade completed successfully.";
	
	public static final String KERNEL_MISMATCH = "Kernel version is not supported.";
	public static final String ALREADY_INSTALLED = "SSL VPN-Plus Client already installed.";
	public static final String RPM_DOWNLOAD_FAIL = "Failed to download files.";
	public static final String CLIENT_ALREADY_INSTALLED = "Client already installed. Do you want to upgrade?";
	
	//Codes
	public static final int SUCCESS = 0;
	public static final int FAIL = 1;
	public static final int ERROR_NEED_ROOT_LOGIN = 2;
	public static final int ERROR_KERNEL_MISMATCH = 3;
	public static final int ERROR_ALREADY_INSTALLED = 4;
	public static final int ERROR_RPM_DOWNLOAD_FAIL = 5;
	
}
