/*
 * Tests the installer applet end to end. Each test builds it with a proxy AppletStub that answers
 * <param> values and the code base, calls init(), then clicks its button on a separate thread
 * while the test answers each modal dialog in turn. The client folder is deleted before and after
 * every test, so each test starts with no client installed. Downloads and logs go to the JUnit
 * temporary folder. Assertions check the dialog messages in order, the status labels at component
 * indexes 1 and 2, the downloaded files and the client conf file.
 */
package neo;

import static org.junit.jupiter.api.Assertions.*;

import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the applet as the plug-in does: <param> values and a code base, init(), then the button.
 * The code base is the gateway stand-in's folder, or a folder the test fills, as a file: URL.
 */
class InstallerTest
{
	/**
	 * The tests treat this folder's existence as an installed client: creating it makes the applet
	 * ask whether to upgrade.
	 */
	static final File CLIENT_FOLDER = new File( Common.CLIENT_CONF_FILE_PATH ).getParentFile();
	/**
	 * A relative path, so it resolves against the directory the tests are run from.
	 */
	static final File GATEWAY = new File( "stubs/gateway" );

	@TempDir
	File dir; // rpm_download_local_path and log_path: a folder other than /tmp

	@BeforeEach
	@AfterEach
	void removeClient() throws Exception
	{
		// rm -rf removes the folder recursively and ignores a missing one; waitFor keeps the next
		// test from starting while the removal is still running.
		new ProcessBuilder( "rm", "-rf", CLIENT_FOLDER.getPath() ).start().waitFor();
	}

	@Test
	void pageOpensWithButtonOnlyForMatchingFileLists() throws Exception
	{
		// Component 0 is the button; the default parameters name one tgz and one script, so it is
		// enabled.
		assertTrue( open( gateway() ).getComponent( 0 ).isEnabled() );

		// Two script names against one tgz name is the mismatch that disables the button and puts
		// the error text in label 1.
		Installer applet = open( gateway(), "shell_filename", "a.sh,b.sh" );
		assertFalse( applet.getComponent( 0 ).isEnabled() );
		assertEquals( "Invalid input in applet parameter", label( applet, 1 ) );
	}

	@Test
	void installDownloadsBothFilesAndRunsTheScript() throws Exception
	{
		Installer applet = open( gateway() );
		assertEquals( List.of( Common.INSTALLATION_CONFIRMATION, Common.INSTALLATION_SUCCESS ), click( applet, "yes", "OK" ) );
		assertEquals( Common.INSTALLATION_SUCCESS, label( applet, 1 ) );
		assertTrue( new File( dir, "naclient.tgz" ).isFile() && new File( dir, "naclient_install.sh" ).isFile() );
		// The downloaded script must not be left writable by other users.
		assertFalse( Files.getPosixFilePermissions( new File( dir, "naclient_install.sh" ).toPath() ).contains( PosixFilePermission.OTHERS_WRITE ) );
		assertTrue( new File( CLIENT_FOLDER, "README" ).isFile() );
		assertEquals( "VERSION=1401", Files.readString( new File( Common.CLIENT_CONF_FILE_PATH ).toPath() ).trim() );
	}

	@Test
	void installedClientIsKeptOrUpgradedAsAnswered() throws Exception
	{
		CLIENT_FOLDER.mkdirs();
		Installer applet = open( gateway() );
		// The answers are yes to confirm, no to upgrading the existing client, and OK to the
		// result; the missing conf file shows the script never ran.
		assertEquals( List.of( Common.INSTALLATION_CONFIRMATION, Common.CLIENT_ALREADY_INSTALLED, Common.ALREADY_INSTALLED ), click( applet, "yes", "no", "OK" ) );
		assertEquals( Common.ALREADY_INSTALLED, label( applet, 1 ) );
		assertFalse( new File( Common.CLIENT_CONF_FILE_PATH ).exists() );

		applet = open( gateway() );
		// Index 2 is the third dialog, the result shown after yes to both questions.
		assertEquals( Common.UPGRADE_SUCCESS, click( applet, "yes", "yes", "OK" ).get( 2 ) );
		assertEquals( Common.UPGRADE_SUCCESS, label( applet, 1 ) );
		assertTrue( new File( Common.CLIENT_CONF_FILE_PATH ).isFile() );
	}

	@Test
	void cancelInstallsNothingAndEnablesTheButton() throws Exception
	{
		Installer applet = open( gateway() );
		assertEquals( List.of( Common.INSTALLATION_CONFIRMATION ), click( applet, "no" ) );
		assertTrue( applet.getComponent( 0 ).isEnabled() );
		assertFalse( CLIENT_FOLDER.exists() || new File( dir, "naclient.tgz" ).exists() );
	}

	@Test
	void upgradePageUpgrades() throws Exception
	{
		Installer applet = open( gateway(), "install_flag", "0" );
		assertEquals( "Click here to Upgrade SSL VPN-Plus Client", ( (Button)applet.getComponent( 0 ) ).getLabel() );
		assertEquals( List.of( Common.UPGRADE_CONFIRMATION, Common.UPGRADE_SUCCESS ), click( applet, "yes", "OK" ) );
		assertEquals( Common.UPGRADE_SUCCESS, label( applet, 1 ) );
	}

	@Test
	void missingFileAndFailingScriptAreReported() throws Exception
	{
		File site = new File( dir, "site" );
		site.mkdir();
		// The site holds only the script, so fetching naclient.tgz fails first. The script prints
		// 20000 lines before exiting 1, so the failure is reported only if the applet gets through
		// that much output.
		Files.writeString( new File( site, "naclient_install.sh" ).toPath(), "#!/bin/sh\nyes progress | head -n 20000\nexit 1\n" );
		Installer applet = open( site.toURI().toURL() );
		assertEquals( Common.RPM_DOWNLOAD_FAIL, click( applet, "yes", "OK" ).get( 1 ) );
		assertEquals( Common.RPM_DOWNLOAD_FAIL, label( applet, 1 ) );

		// With the tgz present the download succeeds, and the script's exit status 1 gives
		// INSTALLATION_FAILED.
		Files.copy( new File( GATEWAY, "naclient.tgz" ).toPath(), new File( site, "naclient.tgz" ).toPath() );
		applet = open( site.toURI().toURL() );
		assertEquals( Common.INSTALLATION_FAILED, click( applet, "yes", "OK" ).get( 1 ) );
		assertEquals( Common.INSTALLATION_FAILED, label( applet, 1 ) );
		assertFalse( CLIENT_FOLDER.exists() );
	}

	@Test
	void installLogHoldsTheStepsAndTheResult() throws Exception
	{
		Installer applet = open( gateway(), "want_log", "true" );
		click( applet, "yes", "OK" );
		File log = new File( dir, "naclient_install.log" );
		String text = Files.readString( log.toPath() );
		assertTrue( text.contains( "Downloading required files..." ) && text.contains( "Installing SSL VPN-Plus Client..." ) );
		assertTrue( text.trim().endsWith( Common.INSTALLATION_SUCCESS ) );
		assertEquals( "log file created in path '" + log + "'", label( applet, 2 ) );
	}

	@Test
	void macInstallsWithoutChecksAndLeavesStatusEmpty() throws Exception
	{
		CLIENT_FOLDER.mkdirs();
		Installer applet = open( gateway(), "language", "mac", "want_log", "true" );
		// On mac only the confirmation dialog appears and no result dialog follows. The existing
		// client folder triggers no question, and the status label stays empty.
		assertEquals( List.of( Common.INSTALLATION_CONFIRMATION ), click( applet, "yes" ) );
		assertEquals( "", label( applet, 1 ) );
		assertTrue( new File( Common.CLIENT_CONF_FILE_PATH ).isFile() );
		String log = Files.readString( new File( dir, "naclient_install.log" ).toPath() );
		assertFalse( log.contains( "Checking administrative privileges" ) || log.contains( "Checking for already installed" ) );
	}

	URL gateway() throws Exception
	{
		return GATEWAY.toURI().toURL();
	}

	/** Creates the applet with the page's usual <param> values, changed by name/value pairs, and calls init(). */
	Installer open( URL codeBase, String... changes )
	{
		// Map.of is immutable, so it is copied into a HashMap that the changes below can
		// overwrite.
		Map<String, String> params = new HashMap<>( Map.of( "tgz_filename", "naclient.tgz", "shell_filename", "naclient_install.sh",
				"rpm_download_local_path", dir.getPath(), "want_log", "false", "log_path", dir.getPath() ) );
		// Changes are read as name/value pairs, so an odd count throws
		// ArrayIndexOutOfBoundsException.
		for( int i = 0; i < changes.length; i += 2 )
			params.put( changes[i], changes[i + 1] );
		Installer applet = new Installer();
		// getParameter answers from the map, giving null for unknown names. Every other stub
		// method returns the code base, so both getCodeBase and getDocumentBase give it.
		applet.setStub( (AppletStub)Proxy.newProxyInstance( AppletStub.class.getClassLoader(), new Class<?>[]{ AppletStub.class },
				( proxy, method, arg ) -> method.getName().equals( "getParameter" ) ? params.get( arg[0] ) : codeBase ) );
		applet.init();
		return applet;
	}

	static String label( Installer applet, int index )
	{
		return ( (Label)applet.getComponent( index ) ).getText();
	}

	/** Clicks the applet's button, answers the dialogs it shows in turn by clicking the named buttons, and returns their messages. */
	static List<Object> click( Installer applet, String... answers ) throws Exception
	{
		List<Object> messages = new ArrayList<>();
		// actionPerformed blocks while its modal dialogs are open, so it runs on its own thread
		// with a null event.
		Thread action = new Thread( () -> applet.actionPerformed( null ) );
		action.start();
		for( String answer : answers )
		{
			JDialog dialog = null;
			// Polls up to 200 times, 50 ms apart, so it waits at most 10 seconds. The showing,
			// focused JDialog is taken as the one now asking.
			for( int i = 0; dialog == null && i < 200; i++ )
			{
				Thread.sleep( 50 );
				dialog = (JDialog)Arrays.stream( Window.getWindows() ).filter( w -> w instanceof JDialog && w.isShowing() && w.isFocused() ).findFirst().orElse( null );
			}
			assertNotNull( dialog, "no dialog to answer '" + answer + "' after " + messages );
			// The JOptionPane is the content pane's first component; its message is recorded
			// before the answer closes it.
			messages.add( ( (JOptionPane)dialog.getContentPane().getComponent( 0 ) ).getMessage() );
			// The click runs on the event dispatch thread, and the test waits for it to finish.
			EventQueue.invokeAndWait( button( dialog, answer )::doClick );
		}
		// If the thread is still alive after 10 seconds, another dialog followed the last answer
		// given.
		action.join( 10000 );
		assertFalse( action.isAlive(), "a dialog was left unanswered after " + messages );
		return messages;
	}

	static JButton button( Container container, String text )
	{
		for( Component component : container.getComponents() )
		{
			// Searches nested containers depth first and returns the first button whose text
			// matches, or null.
			JButton found = component instanceof JButton && text.equals( ( (JButton)component ).getText() ) ? (JButton)component
					: component instanceof Container ? button( (Container)component, text ) : null;
			if( found != null )
				return found;
		}
		return null;
	}
}
