/*
 * Implements a browser applet that downloads an archive and an install script from its own code
 * base into a local directory and runs the script through /bin/sh. init reads the applet
 * parameters into the shared Common fields, opens the log and builds the button and labels. A
 * button click reaches actionPerformed, which asks the user to confirm and then calls doInstall.
 * doInstall runs install, where each step returns a Common code that doInstall turns into a
 * message. Every shell call reuses the Command field and goes through executeCommand, whose exit
 * status the steps compare with 0.
 */
package neo;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

public class Installer extends Applet implements ActionListener
{
	private Button fire_install = null;
	private Label status = null;
	
	private String rpm_url = null;	
	private Label statusLabel = null;
	private Label logLabel = null;

	/**
	 * Shared scratch array that each step overwrites before calling executeCommand, so it only
	 * ever holds the most recent command.
	 */
	private String Command[] = null;
	
	/**
	 * "mac" skips the root check, the existing-install check and the success dialog; any other
	 * value is handled as linux.
	 */
	private String language = "linux";
	
	/**
	 * Set to false only when Log.Initialize fails, which can happen only while logging to a file;
	 * actionPerformed then refuses to go on.
	 */
	private boolean localAccessFlag = true;
	
	/**
	 * Set by checkSystemRequirement to the position of the first KERNEL_SUPPORT entry that
	 * matched.
	 */
	private int kernel_index = 0;
	/**
	 * Set when the user agrees to upgrade an existing install; it forces the upgrade success
	 * message even in install mode.
	 */
	private boolean upgradeFlag = false;
	/**
	 * Taken from the install_flag parameter; it picks the button text and the confirmation and
	 * result messages.
	 */
	private boolean installFlag = true;
	public static boolean confirm_status = false;
	
	/**
	 * The order matters: readParameters must run before Log.Initialize, because WANT_LOG and
	 * LOG_PATH come from the parameters. showPage must run before the input checks, because they
	 * use fire_install and statusLabel.
	 */
	public void init()
	{
		setLayout( null );
		readParameters();
		if(Log.Initialize() == -1)
		{
			localAccessFlag = false; // If unable to create log file, user has no rights to access local file system
		}
		showPage();
		// Check for basic inputs
		if(Common.SHELL_FILENAME == null || Common.TGZ_FILENAME == null)
		{
			// With either list missing, the button stays disabled, so no download can start with
			// absent file names.
			fire_install.setEnabled(false);
			Log.add( "Invalid inputs in applet parameter" );
			statusLabel.setText("Invalid input in applet parameter");
		}
		else if(Common.SHELL_FILENAME.size() == Common.TGZ_FILENAME.size())
		{
			// Set only when both lists have the same length; download appends "/" and the file
			// name to this base.
			rpm_url = getCodeBase().toString();
		}
		else
		{
			// A length mismatch, such as two tgz names but one shell name, also disables
			// installing.
			fire_install.setEnabled(false);
			Log.add( "Invalid inputs in applet parameter" );
			statusLabel.setText("Invalid input in applet parameter");
		}
		
		
		
	}
	
	/**
	 * installFlag must already be set by readParameters, since it picks the button label here.
	 */
	private void showPage()
	{
		setBackground(new Color(218, 218, 218));
		
		if(installFlag)
			fire_install = new Button("Click here to Install SSL VPN-Plus Client" );
		else
			fire_install = new Button("Click here to Upgrade SSL VPN-Plus Client" );
		
		fire_install.setForeground( new Color( 0, 75, 151 ) );
		fire_install.setBackground( new Color(243, 241, 243) );
		fire_install.setFont( new Font( "Verdana", Font.BOLD, 14 ) );
		// init sets a null layout, so every component is placed absolutely: the status label sits
		// at y 30 and the log label at y 55, below the 25-pixel-high button.
		fire_install.setBounds( 0, 0, 400, 25 );
		add( fire_install );
		fire_install.addActionListener(this);
		
		// Status message
		statusLabel = new Label("");
		statusLabel.setFont( new Font( "Arial", Font.PLAIN, 10 ) );
		statusLabel.setBounds( 0, 30, 400, 20);
		statusLabel.setBackground(new Color(243, 241, 243));
		add(statusLabel);
		
		// Log message
		logLabel = new Label("");
		logLabel.setFont( new Font( "Arial", Font.PLAIN, 10 ) );
		logLabel.setBounds( 0, 55, 400, 20);
		logLabel.setBackground(new Color(218, 218, 218));
		add( logLabel );
	}
	
	public void actionPerformed(ActionEvent event)
	{
		//Disable the install button to disable multiple clicks
		fire_install.setEnabled(false);
		// The check groups as (!WANT_LOG && !checkLocalAccess()) || !localAccessFlag. With logging
		// on, the log file was already opened in init, so the probe is skipped. With logging off,
		// checkLocalAccess tries to write and then delete the log file. On this return the button
		// stays disabled.
		if(!Common.WANT_LOG && !checkLocalAccess() || !localAccessFlag)
		{
			System.out.println("You may not be the root user or not accepted the security warning.");
			showMessage("You may not be the root user or not accepted the security warning.");
			return;
		}
		int ret=0;
		if(installFlag)
			ret=JOptionPane.showOptionDialog(this, Common.INSTALLATION_CONFIRMATION, "SSL VPN-Plus Client Installation", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, new String[]{"yes", "no"}, "yes");
		else
			ret=JOptionPane.showOptionDialog(this, Common.UPGRADE_CONFIRMATION, "SSL VPN-Plus Client Upgrade", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, new String[]{"yes", "no"}, "yes");
		// Any answer other than yes, including closing the dialog, cancels the install and
		// re-enables the button.
		if(ret==JOptionPane.YES_OPTION)
			doInstall();//If user confirms for installation
		else
		{
			Log.add("Installation Canceled.");
			fire_install.setEnabled(true);
		}
	}
	
	/**
	 * Turns the code from install into a message, shows it, logs it and puts it on the status
	 * label. A code not listed, which can only be SUCCESS, leads to the success branch.
	 */
	public void doInstall()
	{
		String msg = null;
		int install_status = install();
		if(install_status == Common.FAIL)
		{
			if(installFlag)
				msg = Common.INSTALLATION_FAILED;
			else msg = Common.UPGRADE_FAILED;
		}
		else if(install_status == Common.ERROR_NEED_ROOT_LOGIN)
		{
			msg = Common.NEED_ROOT_LOGIN;
		}
		else if(install_status == Common.ERROR_KERNEL_MISMATCH)
		{
			msg = Common.KERNEL_MISMATCH;
		}
		else if(install_status == Common.ERROR_ALREADY_INSTALLED)
		{
			msg = Common.ALREADY_INSTALLED;
		}
		else if(install_status == Common.ERROR_RPM_DOWNLOAD_FAIL)
		{
			msg = Common.RPM_DOWNLOAD_FAIL;
		}
		else
		{
			if(installFlag)
				msg = Common.INSTALLATION_SUCCESS;
			else msg = Common.UPGRADE_SUCCESS;
			
			// The user accepted the already-installed prompt in install, so the message reports an
			// upgrade.
			if(upgradeFlag)
				msg = Common.UPGRADE_SUCCESS;
		}
		if(Common.WANT_LOG)
		{
			logLabel.setText("log file created in path '" + Common.LOG_PATH + "/naclient_install.log'");
		}
		
		// On mac, success shows no dialog and clears the status label; every other outcome shows
		// the message.
		if(language.equals("mac") && install_status == Common.SUCCESS)
			statusLabel.setText("");
		else
		{
			showMessage(msg);
			
			Log.add(msg);
			statusLabel.setText(msg);
			
		}
		// With logging on, Log.close clears the stream, so any later Log.add call writes nothing.
		cleanupResource();
	}
	
	
	/**
	 * This method will download the required files and run the install script
	 * 
	 * @return status code of the installation
	 */
	private int install()
	{
		// Each check returns early with its own code, so a later step runs only when every earlier
		// one succeeded.
		Log.add( "Preparing to installing SSL PVN-Plus Client..." );
		statusLabel.setText("Preparing to installing SSL PVN-Plus Client...");
		
		int ret = Common.SUCCESS;
		
		// Check if the user is super user.
		if(!language.equals("mac"))
		{
			// The result can be FAIL, when the check itself could not run, or
			// ERROR_NEED_ROOT_LOGIN; either one is passed up unchanged.
			if((ret = checkSuperUserMode()) != Common.SUCCESS)
			{
				return ret;
			}
		}
		
		// Check for already installed linux client
		int ret1 = Common.SUCCESS;
		
		if(!language.equals("mac"))
		{
			// checkAvailability returns ERROR_ALREADY_INSTALLED when the client directory exists.
			// Declining here returns that code, so doInstall shows ALREADY_INSTALLED; accepting
			// carries on as an upgrade.
			if((ret1 = checkAvailability()) != Common.SUCCESS)
			{
				int opt = JOptionPane.showOptionDialog(this ,Common.CLIENT_ALREADY_INSTALLED, "SSL VPN-Plus Client Installation", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, new String[]{"yes", "no"}, "yes");
				if(opt != JOptionPane.YES_OPTION)
					return ret1;
				else
					upgradeFlag = true;
			}
			
		}
		
		// Download RPM
		statusLabel.setText("Downloading required files....");
		Log.add("Downloading required files...");
		
		// Only the first name in each list is used. The archive is fetched before the script, and
		// a failure in either download stops the install before anything is run.
		boolean downloadFlag = download((String)Common.TGZ_FILENAME.get(0));
		if(!downloadFlag)
			return Common.ERROR_RPM_DOWNLOAD_FAIL;
		
		downloadFlag = download((String)Common.SHELL_FILENAME.get(0));
		if(!downloadFlag)
			return Common.ERROR_RPM_DOWNLOAD_FAIL;		
		
		//Install Rpm
		if((ret = installRpm()) != Common.SUCCESS)
		{
			return ret;
		}
	
		return Common.SUCCESS;		
	}
	
	/**
	 * This method will read the parameters passed to the applet 
	 * 
	 * @exception none
	 */
	private void readParameters()
	{
		// Any parameter that is absent keeps the default value held in Common.
		String tmp = null;
		// language
		tmp = getParameter( "language" );
		if(tmp != null)
			language = tmp; // language may be 'linux' or 'mac'
		
		// rpm_path
		tmp = getParameter( "rpm_path" );
		if(tmp != null)
			Common.RPM_PATH = tmp;
		
		// download_mode
		tmp = getParameter( "download_mode" );
		if(tmp != null)
		{
			// The comparison ignores letter case, so "HTTPS" also selects https.
			if(tmp.toLowerCase().equals("https"))
				Common.DOWNLOAD_MODE = "https";
			else
				Common.DOWNLOAD_MODE = "http";
		}
		
		// rpm_download_local_path
		tmp = getParameter( "rpm_download_local_path" );
		if(tmp != null)
			Common.RPM_DOWNLOAD_LOCAL_PATH = tmp;
		
		// tgz file_name
		tmp = getParameter( "tgz_filename" );
		if(tmp != null)
		{
			Common.TGZ_FILENAME = new Vector();
			// The list is split on commas and not trimmed, and StringTokenizer skips empty tokens:
			// "a.tgz,,b.tgz" gives two entries, and " b.tgz" keeps its leading space.
			StringTokenizer st = new StringTokenizer(tmp, ",");
			while(st.hasMoreElements())
			{
				Common.TGZ_FILENAME.add(st.nextElement());				
			}			
		}
		// shell file_name
		tmp = getParameter( "shell_filename" );
		if(tmp != null)
		{
			Common.SHELL_FILENAME = new Vector();
			StringTokenizer st = new StringTokenizer(tmp, ",");
			while(st.hasMoreElements())
			{
				Common.SHELL_FILENAME.add(st.nextElement());				
			}
		}			
		
		
		// rpm_query_display_name
		tmp = getParameter( "rpm_query_display_name" );
		if(tmp != null)
			Common.RPM_QUERY_DISPLAY_NAME = tmp;
		
		
		// want_log
		tmp = getParameter( "want_log" );
		// Only "true", in any letter case, turns logging on; any other given value turns it off.
		if(tmp != null)
			Common.WANT_LOG = (tmp.toLowerCase().equals("true"));
		
		tmp = getParameter( "log_path" );
		if(tmp != null)
			Common.LOG_PATH = tmp;
		
		
		tmp = getParameter( "client_version" ); 
		if(tmp != null)
		{
			try{
				// A value that cannot be parsed keeps the previous value (1401 by default) and
				// prints an error.
				Common.CLIENT_VERSION = Integer.parseInt(tmp);  
			}catch(Exception ex) 
			{
				System.out.println("Error: Invalid client verion paramter value in applet tag.");
			}
		}
		
		// A missing or unparsable install_flag leaves the default 1, which means install mode; any
		// other integer, such as 0 or 2, selects upgrade mode.
		int _installFlag = 1;
		tmp = getParameter( "install_flag" ); 
		if(tmp != null)
		{
			try{
				_installFlag = Integer.parseInt(tmp);  
			}catch(Exception ex) {}
			
		}
		if(_installFlag == 1)
			installFlag = true;
		else
			installFlag = false;
			
		// This runs last, so it reads the RPM_PATH that may have been set above.
		tmp = getRPMName();
		if(tmp != null)
			Common.RPM_NAME = tmp;
		
	}

	
	/**
	 * Tests file-system access by creating the log file and then deleting it. The result is false
	 * only when creating the file throws; a failed delete still returns true.
	 */
	private boolean checkLocalAccess() 
	{
		boolean fileCreateFlag = false;
		PrintStream out = null;
		try{
			
			out = new PrintStream( new FileOutputStream( Common.LOG_PATH+"/naclient_install.log" , false ) );
			fileCreateFlag = true;
			out.close();
			out = null;
			
			// The path is passed as $1, with "sh" as $0, so the shell does not parse the file name
			// itself, and "--" keeps rm from reading a path that starts with "-" as an option.
			Command = new String[ 5 ];
			Command[ 0 ] = "/bin/sh";
			Command[ 1 ] = "-c";
			Command [2] = "rm -rf -- \"$1\"";
			Command [3] = "sh";
			Command [4] = Common.LOG_PATH + "/naclient_install.log";
			executeCommand( Command, null, true );
		}catch(Exception ex)
		{
			if(!fileCreateFlag)
				return false;
		}
		
		return true;
		
	}
		
	private short checkSuperUserMode()
	{
		statusLabel.setText("Checking administrative privileges...");
		Log.add("Checking administrative privileges..." );
		int resultFlag = 0;
		
		Command = new String[ 3 ];
		Command[ 0 ] = "/bin/sh";
		Command[ 1 ] = "-c";		
		// grep exits with 0 only when some environment line contains USER=root.
		Command[2] = "env | grep USER=root";		
		
		resultFlag = executeCommand( Command, null, true );
		
		Log.add("UID check return: " + resultFlag);
		
		// -1 means the shell could not be started or the wait was interrupted; any other nonzero
		// status, such as grep's 1 for no match, means the user is not root.
		if(resultFlag == -1)
		{
			Log.add("Failed to check administrative privileges.");
			return Common.FAIL;
		}
		else if(resultFlag != 0)
		{
			return Common.ERROR_NEED_ROOT_LOGIN;
		}
		return Common.SUCCESS;
	}
	
	private short checkInstalledVersion()
	{
		statusLabel.setText("Checking installed client version...");
		Log.add("Checking installed client version..." );
		
		int resultFlag = 0;
		
		Command = new String[ 3 ];
		Command[ 0 ] = "/bin/sh";
		Command[ 1 ] = "-c";		
		// If the config file is missing, the redirect still creates an empty output file and cat
		// exits with 1. That is not -1, so the method goes on, reads empty text, finds no version
		// and returns FAIL.
		Command[2] = "cat " + Common.CLIENT_CONF_FILE_PATH + " > " + Common.COMMAND_OUTPUT_PATH + "/" + Common.COMMAND_OUTPUT_FILENAME;		
		
		resultFlag = executeCommand( Command, null, true );
		
		if(resultFlag == -1)
		{
			Log.add("Failed to check installed client version.");
			return Common.FAIL;
		}
		
		
		String data = getOutputFileData();
		if(data == null)
		{
			Log.add("Failed to check installed client version.");
			return Common.FAIL;
		}
		
		// Tokens are split on whitespace, so "VERSION=1400" parses, but "VERSION = 1400" produces
		// a first token without '=' and returns FAIL.
		StringTokenizer st = new StringTokenizer(data);
		String line = null;
		int version = 0;
		while(st.hasMoreElements())
		{			
			line = ((String)st.nextElement()).trim();	
			
			if(!line.startsWith("VERSION"))
				continue;
			
			int index = line.indexOf('=');
			if(index == -1)
			{
				Log.add("Unformated SSL VPN-Plus Client configuation file in the local system.");
				Log.add("Failed to check installed client version.");
				return Common.FAIL;
			}
			
			try{
				// A value that cannot be parsed leaves version at 0, which the check below reports
				// as FAIL.
				version = Integer.parseInt(line.substring(index + 1, line.length()).trim());
			}catch(Exception ex) 
			{
				System.out.println("Error: invalid version value in the SSL VPN-Plus Client configuration file in the local system.");
			}
			break;
		}
		
		if(version == 0)
		{
			Log.add("No version detail presents in SSL VPN-Plus Client configuation file in the local system.");
			Log.add("Failed to check installed client version.");
			return Common.FAIL;
		}
		
		// With CLIENT_VERSION 1401, an installed 1400 proceeds silently, while an installed 1401
		// or higher asks whether to upgrade.
		if(Common.CLIENT_VERSION > version)
		{
			return Common.SUCCESS;
		}
		else if(Common.CLIENT_VERSION <= version)
		{
			int opt = JOptionPane.showOptionDialog(this ,Common.CLIENT_ALREADY_INSTALLED, "SSL VPN-Plus Client Installation", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, new String[]{"yes", "no"}, "yes");
			if(opt == JOptionPane.YES_OPTION){
				return Common.SUCCESS;
			}
			else
				return Common.ERROR_ALREADY_INSTALLED;
		}
		
		return Common.SUCCESS;
	}
	
	private int checkSystemRequirement()
	{	
		statusLabel.setText("Checking system requirements...");
		Log.add("Checking system requirements..." );
		
		int resultFlag = 0;
		
		Command = new String[ 3 ];
		Command[ 0 ] = "/bin/sh";
		Command[ 1 ] = "-c";
		
		boolean isKernel = false;
		// Check kernel
		for( int i = 0; i < Common.KERNEL_SUPPORT.size(); i++ )
		{
			if(language.equals("mac"))
				Command[2] = "uname -r | cut -c 1 | grep " + Common.KERNEL_SUPPORT.get( i );
			else
				Command[2] = "uname -r | grep " + Common.KERNEL_SUPPORT.get( i );
			
			resultFlag = executeCommand( Command, null, true );
			// The first entry that matches wins and ends the loop.
			if(resultFlag == 0)
			{
				isKernel = true;
				kernel_index = i;
				break;
			}			
		}
		
		if(!isKernel) {
			return Common.ERROR_KERNEL_MISMATCH;
		}
		
		return Common.SUCCESS;
	}
	
	private int checkAvailability() 
	{
		statusLabel.setText("Checking for already installed components...");
		Log.add("Checking for already installed components..." );
		
		int resultFlag = 0;
		
		Command = new String[ 3 ];
		Command[ 0 ] = "/bin/sh";
		Command[ 1 ] = "-c";
		// test -d exits with 0 only when the directory exists; any other result, including -1,
		// counts as not installed.
		Command[ 2 ] = "test -d /opt/sslvpn-plus/naclient";
		resultFlag = executeCommand( Command, null, true );
		if(resultFlag == 0) {
			return Common.ERROR_ALREADY_INSTALLED;
		}
		return Common.SUCCESS;
	}
	
	private int installRpm()
	{	
		
		statusLabel.setText("Installing SSL VPN-Plus Client...");
		Log.add("Installing SSL VPN-Plus Client..." );
		
		int resultFlag = 0;
		
		
		// Make the install script executable
		Command = new String[ 5 ];
		Command[ 0 ] = "/bin/sh";
		Command[ 1 ] = "-c";
		// The script must be executable before the next command can run it by its path.
		Command [2] = "chmod 700 -- \"$1\"";
		Command [3] = "sh";
		// For example, local path /tmp and shell name install.sh give /tmp/install.sh.
		Command [4] = Common.RPM_DOWNLOAD_LOCAL_PATH + "/" + Common.SHELL_FILENAME.get(0);
		
		Log.add( "Command to be executed:" );
		Log.add( Command[ 0 ]+" "+Command[ 1 ]+" "+Command[ 2 ]+" "+Command[ 3 ]+" "+Command[ 4 ]);
		resultFlag = executeCommand( Command, null, true );
		
		
		if(resultFlag !=0 || resultFlag == -1 )
		{
			Log.add("Failed to install SSL VPN-Plus Client.");
			return Common.FAIL;
		}
		
		// Run the install script
		Command = new String[ 5 ];
		Command[ 0 ] = "/bin/sh";
		Command[ 1 ] = "-c";
		// Runs the downloaded file directly by its path, which is why the chmod above has to
		// succeed first.
		Command [2] = "\"$1\"";
		Command [3] = "sh";
		Command [4] = Common.RPM_DOWNLOAD_LOCAL_PATH + "/" + Common.SHELL_FILENAME.get(0);
		
		Log.add( "Command to be executed: to install" );
		Log.add(Command[ 0 ]+" "+Command[ 1 ]+" "+Command[ 2 ]+" "+Command[ 3 ]+" "+Command[ 4 ]);
		resultFlag = executeCommand( Command, null, true );
		
		
		if(resultFlag !=0 || resultFlag == -1 )
		{
			Log.add("Failed to install SSL VPN-Plus Client.");
			return Common.FAIL;
		}
		return Common.SUCCESS;
		
	}
	

    /**
	 * This method will delete all downloaded files
	 * 
	 * @exception none
	 */
	private void deleteDownloadedFiles()
	{
		int resultFlag = 0;
		
		
		Command = new String[ 5 ];
		Command[ 0 ] = "/bin/sh";
		Command[ 1 ] = "-c";
		Command [2] = "rm -rf -- \"$1\"";
		Command [3] = "sh";
		// Slot 4 is the only part that changes between the two deletions below.
		Command [4] = Common.RPM_DOWNLOAD_LOCAL_PATH + "/" + Common.SHELL_FILENAME.get(0);
		executeCommand( Command, null, true );
		
		Command[ 0 ] = "/bin/sh";
		Command[ 1 ] = "-c";
		Command [2] = "rm -rf -- \"$1\"";
		Command [3] = "sh";
		Command [4] = Common.RPM_DOWNLOAD_LOCAL_PATH + "/" + Common.TGZ_FILENAME.get(0);
		executeCommand( Command, null, true );		
	}
	
	/**
	 * This method will download file from the applet's code base URL
	 * 
	 * @exception none
	 */
	private boolean download(String file_name)
	{			
		// Copies the file at the code base URL to RPM_DOWNLOAD_LOCAL_PATH/file_name, replacing any
		// existing local file.
		URL url = null;
		URLConnection urlConnection = null;
		InputStream inputStream = null;
		DataInputStream dataInput = null;
		DataOutputStream dataOutput = null;
		FileOutputStream fout = null;
		
		int read = 0;
		byte packet[] = new byte[ Common.RPM_DOWNLOAD_PACKET_SIZE ];	
		try
		{
			// file_name is appended unchanged, so a name such as "dir/x.sh" maps to a subdirectory
			// both in the URL and on disk, and that local subdirectory must already exist.
			url = new URL(rpm_url + "/" + file_name);	
			
			urlConnection = url.openConnection();
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(false);
			urlConnection.setUseCaches( false );
			
			inputStream = urlConnection.getInputStream();
			dataInput = new DataInputStream( inputStream );
			
			fout = new FileOutputStream( Common.RPM_DOWNLOAD_LOCAL_PATH + "/" + file_name);					
			dataOutput = new DataOutputStream(fout);				
			
			
			
			while(true)
			{
				// A read can return fewer than 1024 bytes, so only the count actually read is
				// written.
				if( (read = dataInput.read(packet)) == -1 ) break;
				dataOutput.write(packet, 0, read);
			}
			dataOutput.flush();
			
			if(fout != null)
				fout.close();
			
			if(dataOutput != null)
				dataOutput.close();
			
			if(dataInput != null)
				dataInput.close();
			
			dataInput = null;
			
			if( inputStream != null )
				inputStream.close();
			inputStream = null;
			
			urlConnection = null;
			url = null;
						
			// true only after the whole stream has been copied; any exception leads to the final
			// return of false.
			return true;
		}catch(Exception ex)
		{
			System.out.println("Error@downloading..."+ex );
		}
		finally
		{
			// Closes the streams again on every path, ignoring errors, so a failed download does
			// not leave the file open.
			try
			{
				if(dataInput != null)
					dataInput.close();
				
				if(fout != null)
					fout.close();
				
			}catch(Exception _ex){}
			
		}
		
		return false;
	}
	
	/**
	 * This method will parse the rpm name from RPM_PATH
	 * 
	 * @exception none
	 */
	private String getRPMName()
	{
		// Uses the last '/' and looks for '\\' only when there is no '/'. For example,
		// "pkgs/a.rpm" gives "a.rpm", and "a.rpm" is returned as it is.
		int index = 0;
		if((index = Common.RPM_PATH.lastIndexOf( '/' )) == -1 &&
			(index = Common.RPM_PATH.lastIndexOf('\\')) == -1)
			return Common.RPM_PATH;
		// A trailing separator, as in "pkgs/", gives an empty name.
		if(index < Common.RPM_PATH.length())
			return Common.RPM_PATH.substring( index + 1 );
		return null;
	}
	
	/**
	 * This method will execute the script/shell
	 * 
	 * @exception none
	 */
	public int executeCommand(String command[], String env[], boolean wait )
	{
		// Returns the exit status when waiting, -1 when starting the process fails or the wait is
		// interrupted, and 0 right away when not waiting.
		Process p;
		try
		{
			// The output is not read: discard it so that the command cannot block on a full pipe
			ProcessBuilder builder = new ProcessBuilder( command ).redirectErrorStream( true ).redirectOutput( ProcessBuilder.Redirect.DISCARD );
			if( env != null )
			{
				builder.environment().clear(); // as Runtime.exec: env, where given, is the whole environment
				for( int i = 0; i < env.length; i++ )
				{
					// The split is at the first '=', so values may contain '='; an entry without
					// '=' makes nameValue[1] throw, which the catch turns into -1.
					String nameValue[] = env[ i ].split( "=", 2 );
					builder.environment().put( nameValue[ 0 ], nameValue[ 1 ] );
				}
			}
			p = builder.start();
			// Closing the child's input gives it an immediate end of input, so a command that
			// reads its input cannot wait on it forever.
			p.getOutputStream().close();
		}catch(Exception e)
		{
			System.out.println("Error@executing command: "+e );
			return -1;
		}
		if( wait )
		{			
			try
			{
				return p.waitFor();
			}catch( InterruptedException e )
			{
				Log.add("Process Interrupted: " + e);
				System.out.println("Process Interrupted: "+e );
			}
			return -1;			
		}
		else return 0;		
	}
	
	/**
	 * Returns the trimmed text of the command output file, "" for an empty file, or null on any
	 * read error.
	 */
	private String getOutputFileData()
	{
		byte[] packet = new byte[1024];
		
		DataInputStream dataInput = null;
		ByteArrayOutputStream byteArrayStream = null;
		byte data[] = null;
		try
		{
			dataInput = new DataInputStream( new FileInputStream(Common.COMMAND_OUTPUT_PATH + "/" + Common.COMMAND_OUTPUT_FILENAME) );
			byteArrayStream = new ByteArrayOutputStream();
			
			int read = 0;			
			while(true)
			{
				if( (read = dataInput.read(packet)) == -1 ) break;
				byteArrayStream.write(packet, 0, read);
			}
			dataInput.close();
			dataInput = null;
			
			data = byteArrayStream.toByteArray();
			byteArrayStream.close();
			byteArrayStream = null;		
			
			if(data.length == 0)
				return "";
			// Bytes are decoded with the platform default charset.
			return new String( data ).trim();
								
		}catch(Exception ex)
		{
			System.out.println("Error@getOutputData: " + ex);
			try
			{
				if(byteArrayStream != null)
				byteArrayStream.close();
				if(dataInput != null)
					dataInput.close();
							
			}catch(Exception _ex){}
		}
		
		return null;
	}
	
	private void showMessage( String msg )
	{
		// The dialog is modal and blocks until the user dismisses it.
		JOptionPane.showMessageDialog( this, msg, "SSL VPN-Plus Client Installation", JOptionPane.INFORMATION_MESSAGE );
	}
	
	private void doManualInstallationMessages()
	{
		
	}
	
	/**
	 * This method overrrides the applet destroy method
	 * 
	 * @exception none
	 */
	public void destroy()
	{
		// Runs when the browser tears the applet down; after an earlier close, the stream is
		// either already null or standard output, which Log.close leaves open.
		cleanupResource();
	}
	
	private void cleanupResource()
	{
		Log.close();
	}
	
	public void paint( Graphics g )
	{
		
	}
	
	public static void main( String args[] )
	{	
		// Only prints a notice; the installer runs only as an applet.
		System.out.println( "This file can not be run as a stand-alone application." );
		System.out.println("Run in any linux Brower only to install SSL VPN-Plus Linux Client");
	}
}
