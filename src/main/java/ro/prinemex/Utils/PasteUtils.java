/*
 * Uploads text to a paste service and passes a link through a second web API. sendhaste posts the
 * text and builds a raw link from the key in the JSON reply. getCoin sends a link to another
 * service and returns its first reply line, or the link itself when the reply is empty.
 */
package ro.prinemex.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Scanner;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class PasteUtils {
	
	
	public static String sendhaste(String text) throws IOException, ParseException {
		URL url = new URL("http://hastebin.com/documents");
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		     
		PrintStream ps = new PrintStream(conn.getOutputStream());
		ps.println(text);	                
		BufferedReader rd;
		// A non-200 reply is read from the error stream, so the JSON parse below also runs on the
		// error body.
		if(conn.getResponseCode() != 200){
			rd = new BufferedReader(new InputStreamReader(conn.getErrorStream(), Charset.defaultCharset()));   
		}
		else rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), Charset.defaultCharset()));
		String value = rd.readLine();
		JSONObject obj = (JSONObject) new JSONParser().parse(value);
		String link = "http://hastebin.com/raw/"+obj.get("key");
		rd.close();
		ps.close(); 
		conn.disconnect();
		return link;
        }
	
	
	public static String getCoin(String link) throws MalformedURLException, IOException {
		String url ="https://coinurl.com/api.php?uuid=YOUR_COINURL_UUID&url="+link;
		try (Scanner scanner = new Scanner(new URL(url).openStream())) {
			while (scanner.hasNext()) return scanner.nextLine();
			scanner.close();
		}
		// Reached only when the reply holds no token.
		return link;
	}
}
