// Stand-in for the browser's Java plug-in: hosts neo.Installer as the gateway's page has the plug-in do.
// java -cp target/classes stubs/AppletHost.java CODE_BASE_URL [name=value ...]
// The first argument is the code base; each name=value answers getParameter(name) like a <param> tag.
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class AppletHost
{
	public static void main( String args[] ) throws Exception
	{
		URL codeBase = new URL( args[0] );
		Map<String, String> params = new HashMap<>();
		for( int i = 1; i < args.length; i++ )
		{
			String nameValue[] = args[i].split( "=", 2 );
			params.put( nameValue[0], nameValue[1] );
		}
		neo.Installer applet = new neo.Installer();
		applet.setStub( (AppletStub)Proxy.newProxyInstance( AppletStub.class.getClassLoader(), new Class<?>[]{ AppletStub.class },
			( proxy, method, arg ) -> switch( method.getName() )
			{
				case "getCodeBase", "getDocumentBase" -> codeBase;
				case "getParameter" -> params.get( arg[0] );
				case "isActive" -> true;
				default -> null;
			} ) );
		Frame frame = new Frame( "Client Installer" );
		applet.setPreferredSize( new Dimension( 400, 80 ) );
		frame.add( applet );
		frame.addWindowListener( new WindowAdapter()
		{
			public void windowClosing( WindowEvent e )
			{
				applet.stop();
				applet.destroy();
				frame.dispose();
			}
		} );
		applet.init();
		applet.start();
		frame.pack();
		frame.setVisible( true );
	}
}
