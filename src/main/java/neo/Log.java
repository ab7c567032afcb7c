package neo;

import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * This class is used for logging operations.
 *
 */
public class Log
{
	public static PrintStream out = null;
	
	/**
	 * Creates log file based on the "want_log" value in the PARAMS.
	 * 
	 * @return -1, in case of error in creating log file
	 */
	public static int Initialize()
	{
		try
		{
			if( Common.WANT_LOG ) out = new PrintStream( new FileOutputStream( Common.LOG_PATH + "/naclient_install.log", false ) );
			else out = System.out;
			return 0;
		}catch(Exception ex)
		{
			
			System.out.println("Error@creating log file:" + ex);
			out = System.out;
			return -1;
		}
		
	}
	
	/**
	 * Writes the string into log file
	 * 
	 * @param msg
	 *            String message to be written
	 * @return none
	 */
	public static void add( String msg )
	{		
		if(out != null)
		{
			out.println( msg );
			out.flush();
		}
	}
	
	/**
	 * Closes the log stream
	 * 
	 * @return none
	 */
	public static void close()
	{
		if(Common.WANT_LOG)
		{
			if(out != null && out != System.out)
			{
				out.flush();
				out.close();
				out = null;
			}			
		}
				
	}
}
