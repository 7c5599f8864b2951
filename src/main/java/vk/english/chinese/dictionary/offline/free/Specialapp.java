/*
 * Downloads a promotion list as XML from a fixed server, keeps the items meant for this app, and
 * turns each one into dialogs or direct view intents on the UI thread. ChecNewApp and
 * ChecNewAppClose store the caller's Context in ct, check connectivity and start one of two
 * AsyncTasks. Each task fetches and parses the list off the UI thread through getDataXML,
 * GetDataFromSourceURL and convertStringToDocument, then walks the Item elements in onPostExecute
 * with getValueOfNode and isAppInstalled. Icons come from a separate task that publishes its
 * result only through the volatile dIcon field, which the dialog code spins on until it is
 * non-null. The close variant mainly differs in that declining a dialog finishes the calling
 * Activity, and offline it asks straight away whether to exit the process.
 */
package vk.english.chinese.dictionary.offline.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds the state shared by the tasks below: ct must be set by ChecNewApp or ChecNewAppClose
 * before any task reaches onPostExecute, because every dialog, intent and package lookup goes
 * through it.
 */
public class Specialapp {
	/**
	 * Context used for dialogs, intents, preferences and package checks; the close task casts it
	 * to Activity, so there it must be one.
	 */
	public Context ct;
	/**
	 * Base address every request starts from; folder and file names are appended with no separator
	 * added, so each folder must begin with a slash.
	 */
	public final String ServerURL = "https://adserver.example/Game";
	public final String ServerFolderAdv = "/Adv";
	/**
	 * Name of the promotion list file, fetched from the ServerFolderAdv folder by both tasks.
	 */
	public final String fileSpecialGameURL = "specialappkaraoke.xml";
	/**
	 * Compared by substring against each Item's AppID text, so values such as "1050" or "99,105"
	 * also select an item.
	 */
	public final String AppID = "105";
	/**
	 * Written by the icon download thread and read by the UI thread's wait loops; volatile makes
	 * the background write visible to the spinning reader.
	 */
	public volatile Drawable dIcon;
	/**
	 * Icon file name read by the download task when it runs, not passed as its argument, so the
	 * task sees whatever name is current at that moment.
	 */
	public String strIcon = "lich.png";

	/**
	 * Starts an icon download and returns dIcon as it stands just after the task is queued, which
	 * may still be null because the download runs on another thread; callers therefore wait on the
	 * field rather than trust this return value.
	 */
	public Drawable LoadImageFromWebOperations( String strTenIcon) {
		strIcon = strTenIcon;
		// Clearing first lets the caller's wait loop tell a fresh result from the previous icon.
		dIcon = null;
		new RetrieveFeedTask().execute(strTenIcon);
		return dIcon;
	}

	/**
	 * Fetches one icon image and hands it back only through dIcon; the returned Drawable is not
	 * used afterwards.
	 */
	class RetrieveFeedTask extends AsyncTask<String, Void, Drawable> {

	    private Exception exception;

	    /**
	     * The urls argument is ignored; the address comes from strIcon, so an icon name "a.png"
	     * gives ServerURL + "/Adv/Image2016/a.png".
	     */
	    protected Drawable doInBackground(String... urls) {
	    	Drawable drawable = null;
			try {
				String url = ServerURL+ServerFolderAdv+"/Image2016/"+strIcon;
				// Any failure while opening, reading or decoding the stream lands in the catch
				// below, leaving drawable null.
				InputStream is = (InputStream) new URL(url).getContent();
				drawable = Drawable.createFromStream(is, "src name");
				is.close();
				// Publishing here matters because the waiting UI thread watches only dIcon, never
				// the task result.
				dIcon = drawable;
			} catch (Exception e) {
				Log.e("eexx", "eexx" + e.toString());
			}
			if (drawable == null) {
				// an icon that could not be had still ends the wait for it, shown blank
				dIcon = new ColorDrawable(Color.TRANSPARENT);
			}
			return drawable;
	    }

	    /**
	     * Nothing happens on the UI thread here; the Drawable has already been published through
	     * dIcon.
	     */
	    protected void onPostExecute(Drawable feed) {
	    }
	}

	/**
	 * Performs a blocking HTTP GET, so it must run off the UI thread, as both tasks do from
	 * doInBackground. The body is read line by line and every line gets a trailing newline, so a
	 * body "a\r\nb" comes back as "a\nb\n". On a protocol or I/O error, or a response with no
	 * entity, the empty string is returned, which later fails to parse as XML.
	 */
	public String GetDataFromSourceURL(String _serverfolder,String sourceNameURL) {
		// With folder "/Adv" and name "specialappkaraoke.xml" this joins into ServerURL +
		// "/Adv/specialappkaraoke.xml".
		String strurl = ServerURL +_serverfolder+"/"+ sourceNameURL;
		String qResult = "";
		HttpResponse httpresponse = null;
		InputStream is = null;
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(strurl);
		String line = null;
		try {
			httpresponse = httpclient.execute(httpget);
			HttpEntity entity = httpresponse.getEntity();

			if (entity != null) {
				is = entity.getContent();
				InputStreamReader in = new InputStreamReader(is);
				BufferedReader bufferedreader = new BufferedReader(in);
				StringBuilder stringBuilder = new StringBuilder();

				while ((line = bufferedreader.readLine()) != null) {
					stringBuilder.append(line + "\n");
				}

				// Assigned only after the whole body is read, so an error in the middle of reading
				// leaves the result empty rather than partial.
				qResult = stringBuilder.toString();
				bufferedreader.close();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached after both success and a caught failure, releasing the client's connections
		// before returning.
		httpclient.getConnectionManager().shutdown();
		return qResult;
	}

	 /**
	  * Remembers the Context for later dialogs and starts the promotion task only when a network
	  * is connected or connecting; offline nothing happens.
	  */
	 public void ChecNewApp(Context c){
		 ct=c;
		 if(checkOnlineState(c)){
			 new loadSpecialGameOnline().execute();
		 }
	 }
	 
	 /**
	  * Same start-up as ChecNewApp but with the close variant of the task, and with a quit prompt
	  * instead of silence when offline.
	  */
	 public void ChecNewAppClose(Context c){
		 ct=c;
		 if(checkOnlineState(c)){
			 new loadSpecialGameOnlineClose().execute();
		 }else{
			 // Offline, the dialog is built on ct at once; accepting exits the process, declining
			 // leaves everything running.
			 new AlertDialog.Builder(GetContext())
               .setTitle("Thoát ứng dụng")
               .setMessage("Bạn có muốn đóng ứng dụng không?")
               .setPositiveButton("\ufffd?\u1ed3ng \u00fd", new DialogInterface.OnClickListener() {

                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       // Ends the whole process with status 1, not only the current Activity.
                       System.exit(1);
                   }
               })
               .setNegativeButton("Không", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                   }
               })
               .show();
		 }
		 
	 }
	 /**
	  * Returns whatever ct was last set to, or null before either check method has run.
	  */
	 public Context GetContext(){
		 return ct;
	 }
	 /**
	  * True when an active network exists and is connected or still connecting; with no active
	  * network, for example in airplane mode, getActiveNetworkInfo gives null and the result is
	  * false.
	  */
	 public boolean checkOnlineState(Context c) {
			ConnectivityManager CManager =(ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo NInfo = CManager.getActiveNetworkInfo();
			if (NInfo != null && NInfo.isConnectedOrConnecting()) {
				return true;
			}
			return false;
		}
	 /**
	  * Parses a whole XML string into a DOM Document, returning null when the builder cannot be
	  * created or the text is not well-formed; an empty string from a failed download, for
	  * example, raises SAXException and yields null.
	  */
	 public Document convertStringToDocument(String src) {

			Document dest = null;
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			try {
				// keep external entities of the downloaded XML from being resolved
				dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// parser does not offer these features
			}
			DocumentBuilder parser;

			try {
				parser = dbFactory.newDocumentBuilder();
				// The string is turned back into bytes with the platform default charset before
				// the parser reads it.
				dest = parser.parse(new ByteArrayInputStream(src.getBytes()));
			} catch (ParserConfigurationException e1) {
				e1.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return dest;
		}
	 /**
	  * Download and parse in one step; null means either the fetch or the parse failed, and
	  * callers only check for null.
	  */
	 public Document getDataXML(String _serverfolder,String fname) {

			return convertStringToDocument(GetDataFromSourceURL(_serverfolder,fname));
		}
	 /**
	  * Scans one level of nodes in order and returns the trimmed text of the first node whose name
	  * matches case-insensitively, or "" when none does. Whitespace text nodes between elements
	  * are named "#text" and never match a tag name. For a child <AppID> 105 </AppID>, a lookup of
	  * "appid" returns "105".
	  */
	 String getValueOfNode(String nodename, NodeList arrsource) {

			String strret = "";

			// Running to length - 1 inclusive covers every index; an empty list has length 0 and
			// skips the loop, giving "".
			for (int inti = 0; inti <= arrsource.getLength() - 1; inti++) {

				if (arrsource.item(inti).getNodeName().equalsIgnoreCase(nodename)) {

					strret = arrsource.item(inti).getTextContent().trim();

					break;
				}
			}

			return strret;
		}
	 /**
	  * getApplicationInfo throws NameNotFoundException for a package that is not installed, which
	  * becomes false; any package it finds gives true.
	  */
	 public boolean isAppInstalled(Context context, String packageName) {
		    PackageManager pm = context.getPackageManager();
		    boolean installed = false;
		    try {
		       pm.getApplicationInfo(packageName, 0);
		       installed = true;
		    } catch (PackageManager.NameNotFoundException e) {
		       installed = false;
		    }
		    return installed;
		}
	 /**
	  * Fetches the promotion list in the background and shows it on the UI thread: doInBackground
	  * only stores the Item list in arrData, and onPostExecute, which runs after it on the UI
	  * thread, reads that field.
	  */
	 class loadSpecialGameOnline extends AsyncTask<Void, Void, Void>{
			
		 /**
		  * Stays null when the download or parse fails, which makes onPostExecute skip all work.
		  */
		 NodeList arrData;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				
				// short pause before downloading the list
				synchronized ( this ) {
					// Five one-millisecond waits, counter 0 to 4; wait needs this object's
					// monitor, hence the synchronized block, and an interrupt only cuts one wait
					// short.
					int counter = 0;

					while( counter <= 4 ) {
						try {
							this.wait( 1 );
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						counter++;
					}
				}
				try {
					// The blocking download and parse happen here, off the UI thread.
					final Document objXML = getDataXML(ServerFolderAdv,fileSpecialGameURL);

					if (objXML != null) {
						// getElementsByTagName searches all descendants, so Item elements at any
						// depth are collected in document order.
						final NodeList arrData = objXML
								.getElementsByTagName("Item");
						
						if (arrData != null) {
							// Kept in the field because doInBackground returns nothing;
							// onPostExecute reads it from here.
							this.arrData = arrData; 
						}
					}

				} catch (DOMException e1) {
					// Parse errors are already handled inside convertStringToDocument; this catch
					// covers only the element lookup.
					e1.printStackTrace();
				}
				return null;
			}

			/**
			 * Runs on the UI thread after doInBackground, which is what allows building dialogs
			 * and starting activities here.
			 */
			@Override
			protected void onPostExecute(Void args) {
				
				// No list after a failure and an empty list both mean no promotions, so nothing is
				// shown.
				if(arrData!=null){
					if(arrData.getLength()>0){
						for (int i = 0; i < arrData.getLength(); i++) {
							// Children of one Item, including whitespace text nodes, which
							// getValueOfNode passes over by name.
							NodeList properties = arrData.item(i).getChildNodes();
							final String _AppID;
							final String _Type;
							
							_AppID = getValueOfNode("AppID",properties);
							_Type= getValueOfNode("Type",properties);
							
							// Only items whose AppID text contains this app's id are acted on;
							// every other item is skipped.
							if(_AppID.contains(AppID)){
								String strAppNam1 = getValueOfNode("AppName",properties);
								// URLDecoder turns percent escapes back into characters and '+'
								// into a space, so an AppPath stored encoded becomes a usable URI.
								final String _AppPath1 = URLDecoder.decode(getValueOfNode(
										"AppPath",properties));
								// AppName holds a comma-separated record: name, three alternative
								// messages, package name, icon file and, for this first entry
								// only, an unlock status. With
								// "Game,Hi,Hello,Hey,com.x.game,g.png,1", index 4 is "com.x.game"
								// and index 6 is "1". Indexes are read directly, so this entry
								// needs at least seven parts and entries two to five at least six;
								// a comma inside a message shifts every later field.
								final String[] separated1 = strAppNam1.split(",");
								final String _AppName = separated1[0];
								final String NoiDung1 = separated1[1]; 
								final String NoiDung2 = separated1[2]; 
								final String NoiDung3 = separated1[3]; 
								final String packagename1 = separated1[4];
								final String icon1 = separated1[5];
								final String unlockstatus = separated1[6];

								// Entries two to five repeat the same layout under AppName2 to
								// AppName5, with their links in AppPath2 to AppPath5.
								String strAppNam2 = getValueOfNode("AppName2",properties);
								final String _AppPath2 = URLDecoder.decode(getValueOfNode(
										"AppPath2",properties));
								final String[] separated2 = strAppNam2.split(",");
								final String _AppName2 = separated2[0];
								final String NoiDung12 = separated2[1]; 
								final String NoiDung22 = separated2[2]; 
								final String NoiDung32 = separated2[3]; 
								final String packagename2 = separated2[4];
								final String icon2 = separated2[5];
								
								String strAppNam3 = getValueOfNode("AppName3",properties);
								final String _AppPath3 = URLDecoder.decode(getValueOfNode(
										"AppPath3",properties));
								final String[] separated3 = strAppNam3.split(",");
								final String _AppName3 = separated3[0];
								final String NoiDung13 = separated3[1]; 
								final String NoiDung23 = separated3[2]; 
								final String NoiDung33 = separated3[3]; 
								final String packagename3 = separated3[4];
								final String icon3 = separated3[5];
								
								String strAppNam4 = getValueOfNode("AppName4",properties);
								final String _AppPath4 = URLDecoder.decode(getValueOfNode(
										"AppPath4",properties));
								final String[] separated4 = strAppNam4.split(",");
								final String _AppName4 = separated4[0];
								final String NoiDung14 = separated4[1]; 
								final String NoiDung24 = separated4[2]; 
								final String NoiDung34 = separated4[3]; 
								final String packagename4 = separated4[4];
								final String icon4 = separated4[5];
								
								String strAppNam5 = getValueOfNode("AppName5",properties);
								final String _AppPath5 = URLDecoder.decode(getValueOfNode(
										"AppPath5",properties));
								final String[] separated5 = strAppNam5.split(",");
								final String _AppName5 = separated5[0];
								final String NoiDung15 = separated5[1]; 
								final String NoiDung25 = separated5[2]; 
								final String NoiDung35 = separated5[3]; 
								final String packagename5 = separated5[4];
								final String icon5 = separated5[5];
								// Only the type 5 branch assigns this.
								String strMarket="";
	/////////////////0//////////////////////////////
								if(_Type.contains("0")){
									
								}
	/////////////////1 ////////////////////////////
								if(_Type.contains("1")){
									// Type is matched by substring and each branch is a separate
									// if, so a Type of "13" runs the type 1 branch and then the
									// type 3 branch; type 0 does nothing.
									Log.d("abcd", "abcd:Type 1");
									// Message pick: the first variant by default, the second when
									// nextInt(5) is 3, and the third when a later nextInt(4) is 2,
									// the later draw winning. That gives the third 1/4, the second
									// 1/5 × 3/4 = 3/20 and the first 4/5 × 3/4 = 3/5.
									String strNoiDungHienThi = NoiDung1;
									Random generator = new Random();
								    int n = 5;
								    n = generator.nextInt(n);
								    if(n==3){strNoiDungHienThi = NoiDung2;};

								    generator = new Random();
								    n = 4;
								    n = generator.nextInt(n);
								    if(n==2){strNoiDungHienThi = NoiDung3;};
								    
								    // The same pick runs for each of the other four entries, so
								    // every entry's message is chosen before it is known which
								    // entry will be shown.
								    String strNoiDungHienThi2 = NoiDung12;
									generator = new Random();
								    n = 5;
								    n = generator.nextInt(n);
								    if(n==3){strNoiDungHienThi2 = NoiDung22;};

								    generator = new Random();
								    n = 4;
								    n = generator.nextInt(n);
								    if(n==2){strNoiDungHienThi2 = NoiDung32;};
								    
								    String strNoiDungHienThi3 = NoiDung13;
									generator = new Random();
								    n = 5;
								    n = generator.nextInt(n);
								    if(n==3){strNoiDungHienThi3 = NoiDung23;};

								    generator = new Random();
								    n = 4;
								    n = generator.nextInt(n);
								    if(n==2){strNoiDungHienThi3 = NoiDung33;};
								    
								    String strNoiDungHienThi4 = NoiDung14;
									generator = new Random();
								    n = 5;
								    n = generator.nextInt(n);
								    if(n==3){strNoiDungHienThi4 = NoiDung24;};

								    generator = new Random();
								    n = 4;
								    n = generator.nextInt(n);
								    if(n==2){strNoiDungHienThi4 = NoiDung34;};
								    
								    String strNoiDungHienThi5 = NoiDung15;
									generator = new Random();
								    n = 5;
								    n = generator.nextInt(n);
								    if(n==3){strNoiDungHienThi5 = NoiDung25;};

								    generator = new Random();
								    n = 4;
								    n = generator.nextInt(n);
								    if(n==2){strNoiDungHienThi5 = NoiDung35;};

									// Stores the first entry's unlock status, name, package and
									// link for every type 1 item, whichever dialog ends up shown;
									// commit writes synchronously before the dialogs are built.
									final SharedPreferences pre = ct.getSharedPreferences("vk.unlock.lichvannien",   Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = pre.edit();  
									editor.putString("vk.unlock.lichvannien.status", unlockstatus); 
									editor.putString("vk.unlock.lichvannien.appname", _AppName); 
									editor.putString("vk.unlock.lichvannien.appid", packagename1); 
									editor.putString("vk.unlock.lichvannien.link", _AppPath1); 
									editor.commit(); 
									
									// Entries are tried in order one to five and only the first
									// whose package is not installed gets a dialog; if all five
									// are installed, nothing is shown.
									if(!isAppInstalled(ct,packagename1)){
										// The value assigned here may still be null while the
										// download runs, which is why the loop below waits on the
										// field.
										dIcon = LoadImageFromWebOperations(icon1);
										
										// Spins until the icon task writes dIcon, which its
										// doInBackground does on every path, so the loop ends once
										// that task has run.
										while(dIcon==null){
											
										}
										new AlertDialog.Builder(GetContext())
							               .setIcon(dIcon)
							               .setTitle(_AppName)
							               .setMessage(strNoiDungHienThi)
							               .setPositiveButton("\ufffd?\u1ed3ng \u00fd", new DialogInterface.OnClickListener() {

							                   @Override
							                   public void onClick(DialogInterface dialog, int which) {
							                	   // Accepting opens the entry's decoded AppPath with a
							                	   // view intent; declining only closes the dialog.
							                	   Intent intent = new Intent(
															Intent.ACTION_VIEW, Uri
																	.parse(_AppPath1));
							            			
							            			GetContext().startActivity(intent);
							                   }
							               })
							               .setNegativeButton("\ufffd?\u1ec3 sau", new DialogInterface.OnClickListener() {
							                   @Override
							                   public void onClick(DialogInterface dialog, int which) {
							                   }
							               })
							               .show();
									}else if(!isAppInstalled(ct,packagename2)){
										// Reached only when the first entry's package is
										// installed.
										dIcon = LoadImageFromWebOperations(icon2);
										
										while(dIcon==null){
											
										}
										new AlertDialog.Builder(GetContext())
							               .setIcon(dIcon)
							               .setTitle(_AppName2)
							               .setMessage(strNoiDungHienThi2)
							               .setPositiveButton("\ufffd?\u1ed3ng \u00fd", new DialogInterface.OnClickListener() {

							                   @Override
							                   public void onClick(DialogInterface dialog, int which) {
							                	   Intent intent = new Intent(
															Intent.ACTION_VIEW, Uri
																	.parse(_AppPath2));
							            			
							            			GetContext().startActivity(intent);
							                   }
							               })
							               .setNegativeButton("\ufffd?\u1ec3 sau", new DialogInterface.OnClickListener() {
							                   @Override
							                   public void onClick(DialogInterface dialog, int which) {
							                   }
							               })
							               .show();
									}else if(!isAppInstalled(ct,packagename3)){
										// Reached only when the first two packages are installed.
										dIcon = LoadImageFromWebOperations(icon3);
										
										while(dIcon==null){
											
										}
										new AlertDialog.Builder(GetContext())
							               .setIcon(dIcon)
							               .setTitle(_AppName3)
							               .setMessage(strNoiDungHienThi3)
							               .setPositiveButton("\ufffd?\u1ed3ng \u00fd", new DialogInterface.OnClickListener() {

							                   @Override
							                   public void onClick(DialogInterface dialog, int which) {
							                	   Intent intent = new Intent(
															Intent.ACTION_VIEW, Uri
																	.parse(_AppPath3));
							            			
							            			GetContext().startActivity(intent);
							                   }
							               })
							               .setNegativeButton("\ufffd?\u1ec3 sau", new DialogInterface.OnClickListener() {
							                   @Override
							                   public void onClick(DialogInterface dialog, int which) {
							                   }
							               })
							               .show();
									}else if(!isAppInstalled(ct,packagename4)){
										// Reached only when the first three packages are
										// installed.
										dIcon = LoadImageFromWebOperations(icon4);
										
										while(dIcon==null){
											
										}
										new AlertDialog.Builder(GetContext())
							               .setIcon(dIcon)
							               .setTitle(_AppName4)
							               .setMessage(strNoiDungHienThi4)
							               .setPositiveButton("\ufffd?\u1ed3ng \u00fd", new DialogInterface.OnClickListener() {

							                   @Override
							                   public void onClick(DialogInterface dialog, int which) {
							                	   Intent intent = new Intent(
															Intent.ACTION_VIEW, Uri
																	.parse(_AppPath4));
							            			
							            			GetContext().startActivity(intent);
							                   }
							               })
							               .setNegativeButton("\ufffd?\u1ec3 sau", new DialogInterface.OnClickListener() {
							                   @Override
							                   public void onClick(DialogInterface dialog, int which) {
							                   }
							               })
							               .show();
									}
									else if(!isAppInstalled(ct,packagename5)){
										// Reached only when the first four packages are installed;
										// unlike the close variant, an installed fifth package
										// means no dialog.
										dIcon = LoadImageFromWebOperations(icon5);
										
										while(dIcon==null){
											
										}
										new AlertDialog.Builder(GetContext())
							               .setIcon(dIcon)
							               .setTitle(_AppName5)
							               .setMessage(strNoiDungHienThi5)
							               .setPositiveButton("\ufffd?\u1ed3ng \u00fd", new DialogInterface.OnClickListener() {

							                   @Override
							                   public void onClick(DialogInterface dialog, int which) {
							                	   Intent intent = new Intent(
															Intent.ACTION_VIEW, Uri
																	.parse(_AppPath5));
							            			
							            			GetContext().startActivity(intent);
							                   }
							               })
							               .setNegativeButton("\ufffd?\u1ec3 sau", new DialogInterface.OnClickListener() {
							                   @Override
							                   public void onClick(DialogInterface dialog, int which) {
							                   }
							               })
							               .show();
									}
								}
	/////////////////2//////////////////////////////
								if(_Type.contains("2")){
									// Type 2 treats AppPath as a package id: the link built on
									// accept is the store scheme prefix followed by that value, so
									// AppPath must hold only the id.
									Log.d("abcd", "abcd:Type 2");
									new AlertDialog.Builder(GetContext())
					               .setTitle(_AppName+" - Update")
					               .setMessage("You need download new Vesion to Play")
					               .setPositiveButton("Update", new DialogInterface.OnClickListener() {

					                   @Override
					                   public void onClick(DialogInterface dialog, int which) {
					                	   String strMarket = "market://details?id="
													+ _AppPath1;
					                	   Log.d("abcd", "abcd:strMarket:"+strMarket);
											Intent intent = new Intent(
													Intent.ACTION_VIEW, Uri
															.parse(strMarket));
					            			
					            			GetContext().startActivity(intent);
					                   }
					               })
					               .setNegativeButton("No", new DialogInterface.OnClickListener() {
					                   @Override
					                   public void onClick(DialogInterface dialog, int which) {
					                   }
					               })
					               .show();
								}
	/////////////////3//////////////////////////////
								if(_Type.contains("3")){
									// Type 3 opens AppPath unchanged, so it must already be a full
									// URI.
									Log.d("abcd", "abcd:Type 3");
									new AlertDialog.Builder(GetContext())
					               .setTitle(_AppName+" - Cập nhật")
					               .setMessage("Bạn nên cập nhật phiên bản mới để sử dụng?")
					               .setPositiveButton("\ufffd?\u1ed3ng \u00fd", new DialogInterface.OnClickListener() {

					                   @Override
					                   public void onClick(DialogInterface dialog, int which) {
					                	   Intent intent = new Intent(
													Intent.ACTION_VIEW, Uri
															.parse(_AppPath1));
					            			
					            			GetContext().startActivity(intent);
					                   }
					               })
					               .setNegativeButton("Lúc khác", new DialogInterface.OnClickListener() {
					                   @Override
					                   public void onClick(DialogInterface dialog, int which) {
					                   }
					               })
					               .show();
						               
								}
	/////////////////4//////////////////////////////
								if(_Type.contains("4")){
									// Type 4 opens the link at once, without a dialog, whenever a
									// matching item is processed.
									Intent intent = new Intent(
											Intent.ACTION_VIEW, Uri
													.parse(_AppPath1));
			            			
			            			GetContext().startActivity(intent);
								}
	/////////////////5//////////////////////////////
								if(_Type.contains("5")){
									 // Type 5 does the same as type 4, passing the link through
									 // strMarket.
									 strMarket = _AppPath1;
									Intent intent = new Intent(
											Intent.ACTION_VIEW, Uri
													.parse(strMarket));
			            			
			            			GetContext().startActivity(intent);
								}
	/////////////////6//////////////////////////////
								if(_Type.contains("6")){
								 	// Type 6 ignores the item's fields and offers a fixed store
								 	// link; it uses ct directly, the same object GetContext
								 	// returns.
								 	new AlertDialog.Builder(ct)
									.setTitle("\ufffd?\ufffd? xu\u1ea5t cho b\u1ea1n!")
									.setMessage("Tải ứng trình duyệt UC Browser tối ưu cho di động")
									.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(
												Intent.ACTION_VIEW, Uri
														.parse("market://details?id=com.UCMobile.intl&referrer=utm_source%3Dpartner%2540example"));
				            			
				            			ct.startActivity(intent);
				                   
									}
								}).setNegativeButton("No", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

				 
									}
								}).show();
								}
							}
						}
					}
				}
			}
		}
	 /**
	  * Close variant of the task above with the same download and parsing; declining a dialog
	  * finishes the Activity held in ct, no unlock preferences are written, and the last entry is
	  * shown even when its package is installed.
	  */
	 class loadSpecialGameOnlineClose extends AsyncTask<Void, Void, Void>{
			
		 /**
		  * Same role as in the other task: null after a failed fetch, which suppresses every
		  * dialog.
		  */
		 NodeList arrData;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				
				// short pause before downloading the list
				synchronized ( this ) {
					// The same five one-millisecond waits as the other task, under the same
					// monitor rule.
					int counter = 0;

					while( counter <= 4 ) {
						try {
							this.wait( 1 );
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						counter++;
					}
				}
				try {
					// Same fetch and parse as the other task, run off the UI thread.
					final Document objXML = getDataXML(ServerFolderAdv,fileSpecialGameURL);

					if (objXML != null) {
						final NodeList arrData = objXML
								.getElementsByTagName("Item");
						
						if (arrData != null) {
							this.arrData = arrData; 
						}
					}

				} catch (DOMException e1) {
					e1.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void args) {
				
				// With no list nothing is shown at all, so the calling Activity is neither asked
				// nor finished on this path.
				if(arrData!=null){
					if(arrData.getLength()>0){
						for (int i = 0; i < arrData.getLength(); i++) {
							NodeList properties = arrData.item(i).getChildNodes();
							final String _AppID;
							final String _Type;
							
							_AppID = getValueOfNode("AppID",properties);
							_Type= getValueOfNode("Type",properties);
							
							// Same AppID substring filter and the same field layout, with the same
							// minimum part counts per entry.
							if(_AppID.contains(AppID)){
								String strAppNam1 = getValueOfNode("AppName",properties);
								final String _AppPath1 = URLDecoder.decode(getValueOfNode(
										"AppPath",properties));
								final String[] separated1 = strAppNam1.split(",");
								final String _AppName = separated1[0];
								final String NoiDung1 = separated1[1]; 
								final String NoiDung2 = separated1[2]; 
								final String NoiDung3 = separated1[3]; 
								final String packagename1 = separated1[4];
								final String icon1 = separated1[5];

								String strAppNam2 = getValueOfNode("AppName2",properties);
								final String _AppPath2 = URLDecoder.decode(getValueOfNode(
										"AppPath2",properties));
								final String[] separated2 = strAppNam2.split(",");
								final String _AppName2 = separated2[0];
								final String NoiDung12 = separated2[1]; 
								final String NoiDung22 = separated2[2]; 
								final String NoiDung32 = separated2[3]; 
								final String packagename2 = separated2[4];
								final String icon2 = separated2[5];
								
								String strAppNam3 = getValueOfNode("AppName3",properties);
								final String _AppPath3 = URLDecoder.decode(getValueOfNode(
										"AppPath3",properties));
								final String[] separated3 = strAppNam3.split(",");
								final String _AppName3 = separated3[0];
								final String NoiDung13 = separated3[1]; 
								final String NoiDung23 = separated3[2]; 
								final String NoiDung33 = separated3[3]; 
								final String packagename3 = separated3[4];
								final String icon3 = separated3[5];
								
								String strAppNam4 = getValueOfNode("AppName4",properties);
								final String _AppPath4 = URLDecoder.decode(getValueOfNode(
										"AppPath4",properties));
								final String[] separated4 = strAppNam4.split(",");
								final String _AppName4 = separated4[0];
								final String NoiDung14 = separated4[1]; 
								final String NoiDung24 = separated4[2]; 
								final String NoiDung34 = separated4[3]; 
								final String packagename4 = separated4[4];
								final String icon4 = separated4[5];
								
								String strAppNam5 = getValueOfNode("AppName5",properties);
								final String _AppPath5 = URLDecoder.decode(getValueOfNode(
										"AppPath5",properties));
								final String[] separated5 = strAppNam5.split(",");
								final String _AppName5 = separated5[0];
								final String NoiDung15 = separated5[1]; 
								final String NoiDung25 = separated5[2]; 
								final String NoiDung35 = separated5[3]; 
								final String packagename5 = separated5[4];
								final String icon5 = separated5[5];
	/////////////////0//////////////////////////////
								if(_Type.contains("0")){
									
								}
	/////////////////1 ////////////////////////////
								if(_Type.contains("1")){
									// The type branches run independently here too, so one Type
									// value can trigger several of them.
									Log.d("abcd", "abcd:Type 1");
									// The same weighted pick of message variants as in the other
									// task.
									String strNoiDungHienThi = NoiDung1;
									Random generator = new Random();
								    int n = 5;
								    n = generator.nextInt(n);
								    if(n==3){strNoiDungHienThi = NoiDung2;};

								    generator = new Random();
								    n = 4;
								    n = generator.nextInt(n);
								    if(n==2){strNoiDungHienThi = NoiDung3;};
								    
								    String strNoiDungHienThi2 = NoiDung12;
									generator = new Random();
								    n = 5;
								    n = generator.nextInt(n);
								    if(n==3){strNoiDungHienThi2 = NoiDung22;};

								    generator = new Random();
								    n = 4;
								    n = generator.nextInt(n);
								    if(n==2){strNoiDungHienThi2 = NoiDung32;};
								    
								    String strNoiDungHienThi3 = NoiDung13;
									generator = new Random();
								    n = 5;
								    n = generator.nextInt(n);
								    if(n==3){strNoiDungHienThi3 = NoiDung23;};

								    generator = new Random();
								    n = 4;
								    n = generator.nextInt(n);
								    if(n==2){strNoiDungHienThi3 = NoiDung33;};
								    
								    String strNoiDungHienThi4 = NoiDung14;
									generator = new Random();
								    n = 5;
								    n = generator.nextInt(n);
								    if(n==3){strNoiDungHienThi4 = NoiDung24;};

								    generator = new Random();
								    n = 4;
								    n = generator.nextInt(n);
								    if(n==2){strNoiDungHienThi4 = NoiDung34;};
								    
								    String strNoiDungHienThi5 = NoiDung15;
									generator = new Random();
								    n = 5;
								    n = generator.nextInt(n);
								    if(n==3){strNoiDungHienThi5 = NoiDung25;};

								    generator = new Random();
								    n = 4;
								    n = generator.nextInt(n);
								    if(n==2){strNoiDungHienThi5 = NoiDung35;};

									// No preferences are written in this variant; entries are
									// tried in order and the first one with a missing package is
									// promoted.
									if(!isAppInstalled(ct,packagename1)){
										dIcon = LoadImageFromWebOperations(icon1);
										
										while(dIcon==null){
											
										}
										new AlertDialog.Builder(GetContext())
							               .setIcon(dIcon)
							               .setTitle(_AppName)
							               .setMessage(strNoiDungHienThi)
							               .setPositiveButton("\ufffd?\u1ed3ng \u00fd", new DialogInterface.OnClickListener() {

							                   @Override
							                   public void onClick(DialogInterface dialog, int which) {
							                	   Intent intent = new Intent(
															Intent.ACTION_VIEW, Uri
																	.parse(_AppPath1));
							            			
							            			GetContext().startActivity(intent);
							                   }
							               })
							               .setNegativeButton("Thoát", new DialogInterface.OnClickListener() {
							                   // Declining finishes the Activity; the cast requires
							                   // the Context given to ChecNewAppClose to be an
							                   // Activity.
							                   @Override
							                   public void onClick(DialogInterface dialog, int which) {
							                	   ((Activity) ct).finish();
							                   }
							               })
							               .show();
									}else if(!isAppInstalled(ct,packagename2)){
										dIcon = LoadImageFromWebOperations(icon2);
										
										while(dIcon==null){
											
										}
										new AlertDialog.Builder(GetContext())
							               .setIcon(dIcon)
							               .setTitle(_AppName2)
							               .setMessage(strNoiDungHienThi2)
							               .setPositiveButton("\ufffd?\u1ed3ng \u00fd", new DialogInterface.OnClickListener() {

							                   @Override
							                   public void onClick(DialogInterface dialog, int which) {
							                	   Intent intent = new Intent(
															Intent.ACTION_VIEW, Uri
																	.parse(_AppPath2));
							            			
							            			GetContext().startActivity(intent);
							                   }
							               })
							               .setNegativeButton("Thoát", new DialogInterface.OnClickListener() {
							                   @Override
							                   public void onClick(DialogInterface dialog, int which) {

							                	   ((Activity) ct).finish();
							                   }
							               })
							               .show();
									}else if(!isAppInstalled(ct,packagename3)){
										dIcon = LoadImageFromWebOperations(icon3);
										
										while(dIcon==null){
											
										}
										new AlertDialog.Builder(GetContext())
							               .setIcon(dIcon)
							               .setTitle(_AppName3)
							               .setMessage(strNoiDungHienThi3)
							               .setPositiveButton("\ufffd?\u1ed3ng \u00fd", new DialogInterface.OnClickListener() {

							                   @Override
							                   public void onClick(DialogInterface dialog, int which) {
							                	   Intent intent = new Intent(
															Intent.ACTION_VIEW, Uri
																	.parse(_AppPath3));
							            			
							            			GetContext().startActivity(intent);
							                   }
							               })
							               .setNegativeButton("Thoát", new DialogInterface.OnClickListener() {
							                   @Override
							                   public void onClick(DialogInterface dialog, int which) {
							                	   ((Activity) ct).finish();
							                   }
							               })
							               .show();
									}else if(!isAppInstalled(ct,packagename4)){
										dIcon = LoadImageFromWebOperations(icon4);
										
										while(dIcon==null){
											
										}
										new AlertDialog.Builder(GetContext())
							               .setIcon(dIcon)
							               .setTitle(_AppName4)
							               .setMessage(strNoiDungHienThi4)
							               .setPositiveButton("\ufffd?\u1ed3ng \u00fd", new DialogInterface.OnClickListener() {

							                   @Override
							                   public void onClick(DialogInterface dialog, int which) {
							                	   Intent intent = new Intent(
															Intent.ACTION_VIEW, Uri
																	.parse(_AppPath4));
							            			
							            			GetContext().startActivity(intent);
							                   }
							               })
							               .setNegativeButton("Thoát", new DialogInterface.OnClickListener() {
							                   @Override
							                   public void onClick(DialogInterface dialog, int which) {

							                	   ((Activity) ct).finish();
							                   }
							               })
							               .show();
									}
									else {
										// This plain else shows entry five whenever entries one to
										// four are installed, even if entry five is installed too,
										// so a type 1 item here always leads to a dialog.
										dIcon = LoadImageFromWebOperations(icon5);
										
										while(dIcon==null){
											
										}
										new AlertDialog.Builder(GetContext())
							               .setIcon(dIcon)
							               .setTitle(_AppName5)
							               .setMessage(strNoiDungHienThi5)
							               .setPositiveButton("\ufffd?\u1ed3ng \u00fd", new DialogInterface.OnClickListener() {

							                   @Override
							                   public void onClick(DialogInterface dialog, int which) {
							                	   Intent intent = new Intent(
															Intent.ACTION_VIEW, Uri
																	.parse(_AppPath5));
							            			
							            			GetContext().startActivity(intent);
							                   }
							               })
							               .setNegativeButton("Thoát", new DialogInterface.OnClickListener() {
							                   @Override
							                   public void onClick(DialogInterface dialog, int which) {
							                	   ((Activity) ct).finish();
							                   }
							               })
							               .show();
									}
								}
	/////////////////2//////////////////////////////
								if(_Type.contains("2")){
									// As in the other task, but declining the update finishes the
									// Activity.
									Log.d("abcd", "abcd:Type 2");
									new AlertDialog.Builder(GetContext())
					               .setTitle(_AppName+" - Update")
					               .setMessage("You need download new Vesion to Play")
					               .setPositiveButton("Update", new DialogInterface.OnClickListener() {

					                   @Override
					                   public void onClick(DialogInterface dialog, int which) {
					                	   String strMarket = "market://details?id="
													+ _AppPath1;
					                	   Log.d("abcd", "abcd:strMarket:"+strMarket);
											Intent intent = new Intent(
													Intent.ACTION_VIEW, Uri
															.parse(strMarket));
					            			
					            			GetContext().startActivity(intent);
					                   }
					               })
					               .setNegativeButton("No", new DialogInterface.OnClickListener() {
					                   @Override
					                   public void onClick(DialogInterface dialog, int which) {
					                	   ((Activity) ct).finish();
					                   }
					               })
					               .show();
								}
	/////////////////3//////////////////////////////
								if(_Type.contains("3")){
									// Same link handling as type 3 above; declining finishes the
									// Activity.
									Log.d("abcd", "abcd:Type 3");
									new AlertDialog.Builder(GetContext())
					               .setTitle(_AppName+" - Cập nhật")
					               .setMessage("Bạn nên cập nhật phiên bản mới để sử dụng?")
					               .setPositiveButton("\ufffd?\u1ed3ng \u00fd", new DialogInterface.OnClickListener() {

					                   @Override
					                   public void onClick(DialogInterface dialog, int which) {
					                	   Intent intent = new Intent(
													Intent.ACTION_VIEW, Uri
															.parse(_AppPath1));
					            			
					            			GetContext().startActivity(intent);
					                   }
					               })
					               .setNegativeButton("Thoát", new DialogInterface.OnClickListener() {
					                   @Override
					                   public void onClick(DialogInterface dialog, int which) {
					                	   ((Activity) ct).finish();
					                   }
					               })
					               .show();
						               
								}
	/////////////////4//////////////////////////////
								if(_Type.contains("4")){
									// Opens the link immediately, as type 4 does in the other
									// task.
									Intent intent = new Intent(
											Intent.ACTION_VIEW, Uri
													.parse(_AppPath1));
			            			
			            			GetContext().startActivity(intent);
								}
	/////////////////5//////////////////////////////
								if(_Type.contains("5")){
									// Type 5 here opens the same decoded AppPath as type 4,
									// without going through strMarket.
									Intent intent = new Intent(
											Intent.ACTION_VIEW, Uri
													.parse(_AppPath1));
			            			
			            			GetContext().startActivity(intent);
								}
	/////////////////6//////////////////////////////
								if(_Type.contains("6")){
								 	// Same fixed offer as in the other task; declining leaves the
								 	// Activity running.
								 	new AlertDialog.Builder(ct)
									.setTitle("\ufffd?\ufffd? xu\u1ea5t cho b\u1ea1n!")
									.setMessage("Tải ứng trình duyệt UC Browser tối ưu cho di động")
									.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(
												Intent.ACTION_VIEW, Uri
														.parse("market://details?id=com.UCMobile.intl&referrer=utm_source%3Dpartner%2540example"));
				            			
				            			ct.startActivity(intent);
				                   
									}
								}).setNegativeButton("No", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

				 
									}
								}).show();
								}
							}
						}
					}
				}
			}
		}
}
