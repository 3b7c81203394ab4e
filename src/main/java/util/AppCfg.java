/*
 * Holds the application's settings in one static store of strings, merged at startup from
 * command-line arguments, a properties file and built-in defaults, and saved back on demand.
 * initObjectAndHandleCommandLineArgs must run before anything else: it allocates the store and the
 * MAC buffer and calls readProperties to fill the store from the file. It then validates each
 * connection value, preferring a valid argument over a valid file value over a default, fills
 * missing layout values and opens the append-mode log file. The getters convert the stored strings
 * to numbers or booleans on each call, and writeProperties takes current window geometry, divider
 * positions and column widths from the UI and saves them with the other values. showDebugString
 * and logFileWrite share the log writer that closeLogFile releases.
 */
package util;

import application.Main;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;

import javafx.application.Platform;

import org.jetbrains.annotations.NotNull;

public class AppCfg {
	/**
	 * endOfApp is only set and read through its accessors. tcpAutoStart is computed in
	 * initObjectAndHandleCommandLineArgs and is true only when all five command-line connection
	 * values passed validation.
	 */
	private static boolean endOfApp, tcpAutoStart;
	/**
	 * Six-byte buffer allocated by initObjectAndHandleCommandLineArgs and refilled by
	 * getRemoteMacAsByte. Every call returns this same array, so a caller that keeps the reference
	 * sees it change on the next call.
	 */
	private static byte[] remoteMacAsByte;
	/**
	 * The single settings store. It is null until initObjectAndHandleCommandLineArgs runs, so
	 * every accessor depends on that call having happened.
	 */
	private static AppCfgStruct val;
	/**
	 * Append-mode writer on the log file. It stays null when saving is off or opening failed, and
	 * logFileWrite checks for that.
	 */
	private static PrintWriter textFileHandler;
	
	// classe interna que contem todos os dados da aplicacao
	static class AppCfgStruct {
		/**
		 * Every value is kept as the String read from the properties file or an argument, so the
		 * file round-trips unchanged and conversion happens in the getters; flags use "0" and "1".
		 * A field left null after loading means the key was absent or the file could not be read.
		 */
		String i18n, remoteMac, remoteAccount, remoteUrl,
				remotePort,	timeoutUdp, timeoutTcp, logFileName, ftpFileName,
				mainTop, mainLeft, mainWidth, mainHeight,
				mainSplitPaneDebugPos, mainSplitPaneDevPos, mainSplitPaneAutomPos,
				userSplitPanePos, agendaSplitPanePos, logSplitPanePos,
				centralPsw, centralListTop, centralListLeft, centralListWidth, centralListHeight,
				calendarListTop, calendarListLeft, calendarListWidth, calendarListHeight,
				feriadoListTop, feriadoListLeft, feriadoListWidth, feriadoListHeight,
				userAutoUpdate, agendaAutoUpdate, devAutoUpdate, devStatAutoUpdate, automTempoPulso,
				saveToDisk, modoFabrica, showIpv6, limit128,
				logColSeq, logColTsEvent, logColAccount, logColEvent, logColDesc,
				logColZoneOrUser, logColPart, logColInterface, logColTsTxd,
				logColumnOrder, logReadOrder, logReadQty;
	}
	
	// Indica se a aplicacao esta sendo encerrada
	public static boolean isEndOfApp() { return endOfApp; }
	
	/**
	 * Only stores the flag; nothing in this class reads it.
	 */
	public static void setEndOfApp(boolean endOfApp) { AppCfg.endOfApp = endOfApp; }

	// Indica q pode tentar conectar automaticamente ao remoto
	public static boolean isTcpAutoStart() { return tcpAutoStart; }
	
	/**
	 * Overrides the value computed at startup from the command-line checks.
	 */
	public static void setTcpAutoStart(boolean tcpAutoStart) { AppCfg.tcpAutoStart = tcpAutoStart; }
	
	// idioma e país padrão
	
    public static String getI18n() { return val.i18n; }
	
    /**
     * No check is made here. getLanguage and getCountry slice fixed positions, so the value should
     * keep the five-character form such as "pt_BR".
     */
    public static void setI18n(String i18n) { val.i18n = i18n; }

	@NotNull 
	public static String getLanguage() {
		// Takes the two characters before the separator, e.g. "es_ES" gives "es".
		return val.i18n.substring(0, 2);
	}

	@NotNull 
	public static String getCountry() {
		// Takes characters 3 and 4, after the separator at index 2, e.g. "en_US" gives "US".
		return val.i18n.substring(3, 5);
	}
	
	// Leitura dos parametros da aplicação
	
	public static String getRemoteMacAsString() { return val.remoteMac; }
	
	/**
	 * Splits the 17-character "XX-XX-XX-XX-XX-XX" form into six bytes by parsing each
	 * two-character hex pair at offsets 0, 3, 6, 9, 12 and 15, which skips the dashes. For
	 * "0A-1B-2C-3D-4E-FF" the bytes are 0x0A, 0x1B, 0x2C, 0x3D, 0x4E and (byte) 255, which is -1.
	 * Any other length, or a pair that is not hex, gives all zeros.
	 */
	public static byte[] getRemoteMacAsByte() {
		if (val.remoteMac.length() != 17) {
			remoteMacAsByte[0] = 0x00; remoteMacAsByte[1] = 0x00;
			remoteMacAsByte[2] = 0x00; remoteMacAsByte[3] = 0x00;
			remoteMacAsByte[4] = 0x00; remoteMacAsByte[5] = 0x00;
		} else {
			try {
				remoteMacAsByte[0] = (byte) Integer.parseInt(val.remoteMac.substring(0,2), 16);
				remoteMacAsByte[1] = (byte) Integer.parseInt(val.remoteMac.substring(3,5), 16);
				remoteMacAsByte[2] = (byte) Integer.parseInt(val.remoteMac.substring(6,8), 16);
				remoteMacAsByte[3] = (byte) Integer.parseInt(val.remoteMac.substring(9,11), 16);
				remoteMacAsByte[4] = (byte) Integer.parseInt(val.remoteMac.substring(12,14), 16);
				remoteMacAsByte[5] = (byte) Integer.parseInt(val.remoteMac.substring(15,17), 16);
		     
			} catch (NumberFormatException e) {
				// A parse failure can come after some bytes were already written, so all six are
				// cleared rather than leaving a mix of old and new bytes.
				remoteMacAsByte[0] = 0x00; remoteMacAsByte[1] = 0x00;
				remoteMacAsByte[2] = 0x00; remoteMacAsByte[3] = 0x00;
				remoteMacAsByte[4] = 0x00; remoteMacAsByte[5] = 0x00;
			}
		}
		return remoteMacAsByte;
	}
	
	public static void setRemoteMac(String remoteMac) { val.remoteMac = remoteMac; }

	public static String getRemoteAccountAsString() { return val.remoteAccount;	}
	
	/**
	 * Parses the account as hex, so "0010" gives 16, not 10. Startup validation keeps it to four
	 * hex digits between 0001 and FFFE.
	 */
	public static int getRemoteAccountAsInt() {
		return Integer.parseInt(val.remoteAccount, 16);
	}
	
	public static void setRemoteAccount(String remoteConta) { val.remoteAccount = remoteConta; }
	
	public static String getRemoteUrl() { return val.remoteUrl;	}
	
	public static void setRemoteUrl(String remoteUrl) { val.remoteUrl = remoteUrl; }
		
	/**
	 * After startup validation the value lies between 1 and 65534. setRemotePort stores any
	 * string, though, and non-numeric text then throws NumberFormatException here.
	 */
	public static int getRemotePortAsInteger() { return Integer.parseInt(val.remotePort);	}
	
	public static String getRemotePortAsString() { return val.remotePort; }
	
	public static void setRemotePort(String remotePort) { val.remotePort = remotePort; }
	
	/**
	 * Geometry is parsed on every call. Startup fills all four main window values together, so
	 * they are present unless changed later.
	 */
	public static double getMainLeft() { return Double.parseDouble(val.mainLeft);	}

	public static double getMainTop() {	return Double.parseDouble(val.mainTop); }

	public static double getMainWidth() { return Double.parseDouble(val.mainWidth); }

	public static double getMainHeight() { return Double.parseDouble(val.mainHeight); }

	/**
	 * Returns a boxed Double, "0.9" by default. Stored text that is not a number throws
	 * NumberFormatException.
	 */
	public static Double getMainSplitPaneDebugPosAsDouble() { return Double.valueOf(val.mainSplitPaneDebugPos); }

	public static Double getMainSplitPaneDevPosAsDouble() {	return Double.valueOf(val.mainSplitPaneDevPos); }

	public static Double getMainSplitPaneAutomPosAsDouble() { return Double.valueOf(val.mainSplitPaneAutomPos); }

	public static Double getUserSplitPanePosAsDouble() { return Double.valueOf(val.userSplitPanePos); }
	
	public static Double getAgendaSplitPanePosAsDouble() { return Double.valueOf(val.agendaSplitPanePos); }

	public static Double getLogSplitPanePosAsDouble() {	return Double.valueOf(val.logSplitPanePos); }

	public static String getCentralPsw() { return val.centralPsw; }
	
	public static void setCentralPsw(String centralPsw) { val.centralPsw = centralPsw; }

	/**
	 * Startup keeps this value between 500 and 60000; the setter stores text unchecked.
	 */
	public static int getTimeoutUdpAsInteger() { return Integer.parseInt(val.timeoutUdp); }
	
	public static String getTimeoutUdpAsString() { return val.timeoutUdp; }
	
	public static void setTimeoutUdp(String timeout) { val.timeoutUdp = timeout; }

	public static int getTimeoutTcpAsInteger() { return Integer.parseInt(val.timeoutTcp); }

	public static String getTimeoutTcpAsString() { return val.timeoutTcp; }
	
	public static void setTimeoutTcp(String timeout) { val.timeoutTcp = timeout; }
	
	public static String getLogFileName() {	return val.logFileName; }
	
	public static void setLogFileName(String logFileName) { val.logFileName = logFileName; }

	public static String getFtpFileName() { return val.ftpFileName; }
	
	public static void setFtpFileName(String ftpFileName) { val.ftpFileName = ftpFileName; }

	public static double getCentralListTop() { return Double.parseDouble(val.centralListTop); }
	
	/**
	 * Unlike the top, width and height getters, the left edge falls back to 100 when the stored
	 * text is not a number instead of throwing.
	 */
	public static double getCentralListLeft() { 
		double aux;
		
		try {
			aux = Double.parseDouble(val.centralListLeft);
		} catch (NumberFormatException e) {
			aux = 100;
		}
		return aux;
	}
	
	public static double getCentralListWidth() { return Double.parseDouble(val.centralListWidth); }
	
	public static double getCentralListHeight() { return Double.parseDouble(val.centralListHeight); }
	
	public static double getCalendarListTop() { return Double.parseDouble(val.calendarListTop); }
	
	/**
	 * Same fallback to 100 as getCentralListLeft.
	 */
	public static double getCalendarListLeft() { 
		double aux;
		
		try {
			aux = Double.parseDouble(val.calendarListLeft);
		} catch (NumberFormatException e) {
			aux = 100;
		}
		return aux;
	}
	
	public static double getCalendarListWidth() { return Double.parseDouble(val.calendarListWidth); }
	
	public static double getCalendarListHeight() { return Double.parseDouble(val.calendarListHeight); }
	
	public static double getFeriadoListTop() { return Double.parseDouble(val.feriadoListTop); }
	
	/**
	 * Same fallback to 100 as getCentralListLeft.
	 */
	public static double getFeriadoListLeft() { 
		double aux;
		
		try {
			aux = Double.parseDouble(val.feriadoListLeft);
		} catch (NumberFormatException e) {
			aux = 100;
		}
		return aux;
	}
	
	public static double getFeriadoListWidth() { return Double.parseDouble(val.feriadoListWidth); }
	
	public static double getFeriadoListHeight() { return Double.parseDouble(val.feriadoListHeight); }
	
	/**
	 * Any value other than "0" counts as enabled, which matches the startup rule that resets
	 * unknown values to "1".
	 */
	public static boolean getUserAutoUpdate() { return !val.userAutoUpdate.equals("0"); }

	public static boolean getAgendaAutoUpdate() { return !val.agendaAutoUpdate.equals("0"); }
	
	/**
	 * Stores "1" or "0", the same encoding the getter and the properties file use.
	 */
	public static void setUserAutoUpdate(boolean userAutoUpdate) {
		if (userAutoUpdate) {
			val.userAutoUpdate = "1";
		} else {
			val.userAutoUpdate = "0";
		}
	}

	public static void setAgendaAutoUpdate(boolean agendaAutoUpdate) {
		if (agendaAutoUpdate) {
			val.agendaAutoUpdate = "1";
		} else {
			val.agendaAutoUpdate = "0";
		}
	}

	public static boolean getDevAutoUpdate() { return !val.devAutoUpdate.equals("0"); }

	public static boolean getDevStatAutoUpdate() { return !val.devStatAutoUpdate.equals("0"); }
	
	/**
	 * Same "1"/"0" encoding as setUserAutoUpdate, written as a conditional expression.
	 */
	public static void setDevAutoUpdate(boolean devAutoUpdate)  { val.devAutoUpdate = devAutoUpdate ? "1" : "0"; }
	
	public static void setDevStatAutoUpdate(boolean devStatAutoUpdate) { val.devStatAutoUpdate = devStatAutoUpdate ? "1" : "0"; }
	
	/**
	 * Returned as text. Startup keeps it between 1 and 64800 or sets it to "2".
	 */
	public static String getAutomTempoPulso() { return val.automTempoPulso; }
	
	public static void setAutomTempoPulso(String tempoPulso) { val.automTempoPulso = tempoPulso; }
	
	/**
	 * Null-checked: a key absent from the file means false, and only the exact text "1" means
	 * true. Startup writes no default, so the field can stay null.
	 */
	public static boolean modoFabrica() {
		boolean modoFabrica = false;

		if (val.modoFabrica != null && val.modoFabrica.equals("1")) {
			modoFabrica = true;
		}
		return modoFabrica;
	}

	/**
	 * Same rule as modoFabrica: only "1" enables it, and a missing key disables it.
	 */
	public static boolean showIpv6() {
		boolean showIpv6 = false;

		if (val.showIpv6 != null && val.showIpv6.equals("1")) {
			showIpv6 = true;
		}
		return showIpv6;
	}

	/**
	 * Unlike the auto-update getters, only "1" means true here. Startup forces any value other
	 * than "0" or "1" to "0".
	 */
	public static boolean getConfigLimit128() { return val.limit128.equals("1"); }
	
	public static void setConfigLimit128(boolean limit128) { val.limit128 = limit128 ? "1" : "0"; }

	/**
	 * Column widths come from the file or the default "80" and are parsed on each call.
	 */
	public static double getLogColSeq() { return Double.parseDouble(val.logColSeq); }
	
	public static double getLogColTsEvent() { return Double.parseDouble(val.logColTsEvent); }
	
	public static double getLogColAccount() { return Double.parseDouble(val.logColAccount); }
	
	public static double getLogColEvent() {	return Double.parseDouble(val.logColEvent); }
	
	public static double getLogColDesc() { return Double.parseDouble(val.logColDesc); }
	
	public static double getLogColZoneOrUser() { return Double.parseDouble(val.logColZoneOrUser); }

	public static double getLogColPart() { return Double.parseDouble(val.logColPart); }

	public static double getLogColInterface() { return Double.parseDouble(val.logColInterface); }

	public static double getLogColTsTxd() { return Double.parseDouble(val.logColTsTxd); }
	
	/**
	 * Defaults to "0123456" when absent and is returned unparsed.
	 */
	public static String getLogColumnOrder() { return val.logColumnOrder; }
	
	/**
	 * Defaults to "0" at startup; other non-numeric text throws NumberFormatException.
	 */
	public static int getLogReadOrder() { return Integer.parseInt(val.logReadOrder); }
	
	public static int getLogReadQty() { return Integer.parseInt(val.logReadQty); }
	
	/**
	 * Prefixes the message with the local time in yyyy/MM/dd HH:mm:ss form and sends the same line
	 * to standard output, the log file and the debug text area. print is used rather than println,
	 * so the caller supplies any line break.
	 */
	public static void showDebugString(String strDebug) {
    	String strTimeStamp, strFull;
		// A new SimpleDateFormat is created per call because the class is not thread-safe, and
		// this method can be called from several threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		strTimeStamp = sdf.format(Calendar.getInstance().getTime());
    	strFull = String.format("%s %s", strTimeStamp, strDebug);
       	System.out.print(strFull);		// Send output to text console
        // Send output to text file
        AppCfg.logFileWrite(strFull);

        // JavaFX controls may only be changed on the application thread, so the append is queued
        // there, which lets showDebugString be called from any thread. Main.mainController must be
        // set by the time the queued task runs.
        Platform.runLater(
    	        () -> Main.mainController.textAreaDebug.appendText(strFull) );
    }
	
	/**
	 * Writes nothing when the save mode is "NOSAVE" in any letter case, or when the log file could
	 * not be opened. Flushing after each write puts every line on disk at once instead of waiting
	 * for the buffer.
	 */
	public static void logFileWrite(String str) {
		if (!val.saveToDisk.equalsIgnoreCase("NOSAVE") && textFileHandler != null) {
			textFileHandler.print(str);
			textFileHandler.flush();
		}
	}
	
	/**
	 * Returns the text unchanged when it has length 17 and holds hex pairs at the same six offsets
	 * getRemoteMacAsByte reads; otherwise it returns null so the caller falls back to the next
	 * source.
	 */
	private static String checkMac(String mac) {
		String retVal = null;
		
        // formato:	"XX-XX-XX-XX-XX-XX" (hexadecimal)
		if (mac != null && mac.length() == 17) {
			try {
				Integer.parseInt(mac.substring(0,2), 16);
				Integer.parseInt(mac.substring(3,5), 16);
				Integer.parseInt(mac.substring(6,8), 16);
				Integer.parseInt(mac.substring(9,11), 16);
				Integer.parseInt(mac.substring(12,14), 16);
				Integer.parseInt(mac.substring(15,17), 16);
		        retVal = mac;
			} catch (NumberFormatException | NullPointerException e) {}
	     }
		return retVal;
	}

	/**
	 * Accepts any non-empty text. Null and "" both give null, which sends the caller to the next
	 * source.
	 */
	private static String checkUrl(String url) {
		String retVal = null;
		
		if (url != null) {
			if (url.length() != 0) {
		        retVal = url;
			}
		}
		return retVal;
	}

	/**
	 * Returns 0 as the invalid marker for null, empty or non-numeric text and for values outside
	 * 1..65534. For example, "8080" gives 8080 and "70000" gives 0.
	 */
	private static int checkTcpPort(String strTcpPort) {
		int tcpPort = 0;
		
		if (strTcpPort != null) {
			if (strTcpPort.length() != 0) {
				try {
					tcpPort = Integer.parseInt(strTcpPort);
					if (tcpPort <= 0 || tcpPort >= 0xFFFF) {
						tcpPort = 0;
					}
				} catch (NumberFormatException e) {}
			}
     	}
		return tcpPort;
	}
	
	/**
	 * Requires exactly four characters that parse as hex to a value from 1 to 0xFFFE. "00A1"
	 * passes, while "0000", "FFFF" and "12G4" give null.
	 */
	private static String checkAccount(String account) {
		String retVal = null;
        int intAccount;

		if (account != null && account.length() == 4) {
        	try {
        		intAccount = Integer.parseInt(account, 16);
	    		if (intAccount > 0 && intAccount < 0xFFFF) {
					retVal = account;
				} 
			} catch (NumberFormatException e) {}
	     }
		return retVal;
	}
	
	/**
	 * Requires exactly four characters that parse as a decimal from 0 to 9999. "0042" passes,
	 * while "123" (too short) and "-123" (negative) give null.
	 */
	private static String checkCentralPsw(String psw) {
		String retVal = null;
		int intPsw;
		
		if (psw != null && psw.length() == 4) {
			try {
				intPsw = Integer.parseInt(psw);
				if (intPsw >= 0 && intPsw <= 9999) {
					retVal = psw;
				}
			} catch (NumberFormatException e) {}
	     }
		return retVal;
	}
	
	/**
	 * Accepts any non-null, non-empty name; a null result makes the caller try the file value,
	 * then the default.
	 */
	public static String checkLogFileName(String fileName) {
		String retVal = null;
		
		if (fileName != null) {
			if (fileName.length() != 0) {
				retVal = fileName;
			}
		}
		return retVal;
	}

	public static String checkFtpFileName(String fileName) {
		String retVal = null;
		
		if (fileName != null) {
			if (fileName.length() != 0) {
				retVal = fileName;
			}
		}
		return retVal;
	}

	/**
	 * Accepts 500 to 60000 inclusive and returns 0 otherwise; "499" and "60001" both give 0, which
	 * tells the caller to fall back.
	 */
	public static int checkTimeoutUdp(String strTimeout) {
		int timeout = 0;
		
		if (strTimeout != null) {
			if (strTimeout.length() != 0) {
				try {
					timeout = Integer.parseInt(strTimeout);
					if (timeout < 500 || timeout > 60000) {
						timeout = 0;
					}
				} catch (NumberFormatException e) {}
			}
     	}
		return timeout;
	}
	
	/**
	 * Same range and 0 marker as checkTimeoutUdp.
	 */
	public static int checkTimeoutTcp(String strTimeout) {
		int timeout = 0;
		
		if (strTimeout != null) {
			if (strTimeout.length() != 0) {
				try {
					timeout = Integer.parseInt(strTimeout);
					if (timeout < 500 || timeout > 60000) {
						timeout = 0;
					}
				} catch (NumberFormatException e) {}
			}
     	}
		return timeout;
	}
	
	/**
	 * Accepts 1 to 64800 inclusive and returns 0 otherwise, which signals the caller to fall back.
	 */
	public static int checkAutomTempoPulso(String strTempoPulso) {
		int tempoPulso = 0;
		
		if (strTempoPulso != null) {
			if (strTempoPulso.length() != 0) {
				try {
					tempoPulso = Integer.parseInt(strTempoPulso);
					if (tempoPulso < 1 || tempoPulso > 64800) {
						tempoPulso = 0;
					}
				} catch (NumberFormatException e) {}
			}
     	}
		return tempoPulso;
	}
	
	// Leitura dos parametros da aplicação
	
	public static void initObjectAndHandleCommandLineArgs(String[] args) {
        // Must run before any other method here: it creates the store, clears endOfApp and
        // allocates the MAC buffer. The flags record which of the five connection values came from
        // valid command-line arguments, and tcpAutoStart becomes true only when all five did.
        boolean flagValidMac = false, flagValidAccount = false, flagValidUrl = false, flagValidPort = false,
        		flagValidPsw = false;
        // par holds only the command-line values. Fields it never receives stay null, so their
        // checks fail and the file value or the default is used.
        AppCfgStruct par ;
        
        par = new AppCfgStruct();
        val = new AppCfgStruct();
        endOfApp = false;
        remoteMacAsByte = new byte[6];
        
	    // Exactly five arguments give the MAC, account, URL, port and password, with saving on. A
	    // sixth argument sets the save mode, uppercased. Any other count leaves par empty, so
	    // every value comes from the file or the defaults.
	    if (args.length == 5) {
	    	par.remoteMac = args[0];
	    	par.remoteAccount = args[1];
	    	par.remoteUrl = args[2];
	    	par.remotePort = args[3];
	    	par.centralPsw = args[4];
	    	par.saveToDisk = "SAVE";
	    } else if (args.length == 6) {
	    	par.remoteMac = args[0];
	    	par.remoteAccount = args[1];
	    	par.remoteUrl = args[2];
	    	par.remotePort = args[3];
	    	par.centralPsw = args[4];
	    	par.saveToDisk = args[5].toUpperCase();
	    }
	    int intArg=1;
	    for (String strArg : args) {
	    	// nao exibe a senha da central (5o parametro)
            System.out.println("PAR " + intArg + " = \"" + (intArg == 5 ? "****" : strArg) + "\"");
            intArg++;
	    }
	    
	    // Set before readProperties, which reads no save-mode key. With no argument, the mode
	    // means saving is on.
	    val.saveToDisk = par.saveToDisk != null? par.saveToDisk : "SAVE";
	       
	    // Must come after val is created, since readProperties writes straight into it. If the
	    // file is missing or unreadable, the fields stay null and the defaults below apply.
	    readProperties();
	    
	    // Leitura dos parametros da aplicação
	    
	    String mac = checkMac(par.remoteMac);
	    // Each connection value follows the same order: a valid argument wins and sets its flag,
	    // else a valid file value is kept, else a fixed default is used. The file value is checked
	    // again here because readProperties stores it without validation.
	    if (mac != null) {
	    	val.remoteMac = mac;
	    	flagValidMac = true;
	    } else {
	    	mac = checkMac(val.remoteMac);
	    	if (mac != null) {
		    	val.remoteMac = mac;
	    	} else {
	    		val.remoteMac = "D8-80-39-00-00-00";
	    	}
	    }
	    
	    String account = checkAccount(par.remoteAccount);
	    if (account != null) {
	    	val.remoteAccount = account;
	    	flagValidAccount = true;
	    } else {
	    	account = checkAccount(val.remoteAccount);
	    	if (account != null) {
		    	val.remoteAccount = account;
	    	} else {
	    		val.remoteAccount = "0001";
	    	}
	    }
	    
	    String url = checkUrl(par.remoteUrl);
	    if (url != null) {
	    	val.remoteUrl = url;
	    	flagValidUrl = true;
	    } else {
	    	url = checkUrl(val.remoteUrl);
		    if (url != null) {
		    	val.remoteUrl = url;
	    	} else {
	    		val.remoteUrl = "192.168.1.100";
	    	}
	    }
	    
	    // The port is stored as String.valueOf of the parsed number, so an argument such as
	    // "08080" is saved as "8080".
	    int tcpPort = checkTcpPort(par.remotePort);
	    if (tcpPort != 0) {
	    	val.remotePort = String.valueOf(tcpPort);
	    	flagValidPort = true;
	    } else {
	    	tcpPort = checkTcpPort(val.remotePort);
		    if (tcpPort != 0) {
		    	val.remotePort = String.valueOf(tcpPort);
	    	} else {
	    		val.remotePort = "9018";
	    	}
	    }
	    
	    String psw = checkCentralPsw(par.centralPsw);
	    if (psw != null) {
	    	val.centralPsw = psw;
	    	flagValidPsw = true;
	    } else {
	    	psw = checkCentralPsw(val.centralPsw);
		    if (psw != null) {
		    	val.centralPsw= psw;
	    	} else {
	    		val.centralPsw = "1234";
	    	}
	    }
	    
	    // par.logFileName is never filled from args, so the file value or the default decides it.
	    // The same holds for the FTP file name, both timeouts and the pulse time below.
	    String logFileName = checkLogFileName(par.logFileName);
	    if (logFileName != null) {
	    	val.logFileName = logFileName;
	    } else {
	    	logFileName = checkLogFileName(val.logFileName);
		    if (logFileName != null) {
		    	val.logFileName = logFileName;
	    	} else {
	    		val.logFileName = "VettiConfig.log";
	    	}
	    }
	    
	    String ftpFileName = checkFtpFileName(par.ftpFileName);
	    if (ftpFileName != null) {
	    	val.ftpFileName = ftpFileName;
	    } else {
	    	ftpFileName = checkFtpFileName(val.ftpFileName);
		    if (ftpFileName != null) {
		    	val.ftpFileName = ftpFileName;
	    	} else {
	    		val.ftpFileName = "SmartAlarm32.txt";
	    	}
	    }
	    
	    // The stored timeout is normalized text, e.g. "03000" becomes "3000". The timeout variable
	    // is reused for the TCP check.
	    int timeout = checkTimeoutUdp(par.timeoutUdp);
	    if (timeout != 0) {
	    	val.timeoutUdp = String.valueOf(timeout);
	    } else {
	    	timeout = checkTimeoutUdp(val.timeoutUdp);
		    if (timeout != 0) {
		    	val.timeoutUdp = String.valueOf(timeout);
	    	} else {
	    		val.timeoutUdp = "5000";
	    	}
	    }

	    timeout = checkTimeoutTcp(par.timeoutTcp);
	    if (timeout != 0) {
	    	val.timeoutTcp = String.valueOf(timeout);
	    } else {
	    	timeout = checkTimeoutTcp(val.timeoutTcp);
		    if (timeout != 0) {
		    	val.timeoutTcp = String.valueOf(timeout);
	    	} else {
	    		val.timeoutTcp = "15000";
	    	}
	    }

	    // Auto-connect needs all five values from the command line. A full set of valid values
	    // from the file alone does not enable it.
	    tcpAutoStart = flagValidMac && flagValidAccount && flagValidUrl && flagValidPort && flagValidPsw;
        
	    // If any one of the four main window values is missing, all four are reset together, so
	    // the window never mixes saved and default geometry.
	    if (val.mainTop == null || val.mainLeft == null || val.mainWidth == null || val.mainHeight == null) {
		    val.mainTop = "100";
		    val.mainLeft = "100";
		    val.mainWidth = "400";
		    val.mainHeight = "300";
	    }

	    // Each divider position gets its own default when absent. The values are SplitPane
	    // positions, a fraction between 0 and 1 of the pane.
	    if (val.mainSplitPaneDebugPos == null) {
		    val.mainSplitPaneDebugPos = "0.9";
	    }
	    
	    if (val.mainSplitPaneDevPos == null) {
		    val.mainSplitPaneDevPos = "0.6";
	    }
	    
	    if (val.mainSplitPaneAutomPos == null) {
		    val.mainSplitPaneAutomPos = "0.6";
	    }
	    
	    if (val.userSplitPanePos == null) {
		    val.userSplitPanePos = "0.6";
	    }

	    if (val.agendaSplitPanePos == null) {
		    val.agendaSplitPanePos = "0.6";
	    }

	    if (val.logSplitPanePos == null) {
		    val.logSplitPanePos = "0.6";
	    }

	    // Same all-or-nothing reset as the main window, applied to each of the three list windows.
	    if (val.centralListTop == null || val.centralListLeft == null || val.centralListWidth == null || val.centralListHeight == null) {
		    val.centralListTop = "100";
		    val.centralListLeft = "100";
		    val.centralListWidth = "600";
		    val.centralListHeight = "400";
	    }

	    if (val.calendarListTop == null || val.calendarListLeft == null || val.calendarListWidth == null || val.calendarListHeight == null) {
		    val.calendarListTop = "100";
		    val.calendarListLeft = "100";
		    val.calendarListWidth = "600";
		    val.calendarListHeight = "400";
	    }
	    
	    if (val.feriadoListTop == null || val.feriadoListLeft == null || val.feriadoListWidth == null || val.feriadoListHeight == null) {
		    val.feriadoListTop = "100";
		    val.feriadoListLeft = "100";
		    val.feriadoListWidth = "600";
		    val.feriadoListHeight = "400";
	    }
	    
	    // Each log column width defaults to "80" on its own.
	    if (val.logColSeq == null) {
		    val.logColSeq = "80";
	    }
	    
	    if (val.logColTsEvent == null) {
		    val.logColTsEvent = "80";
	    }
	    
	    if (val.logColAccount == null) {
		    val.logColAccount = "80";
	    }
	    
	    if (val.logColEvent == null) {
		    val.logColEvent = "80";
	    }
	    
	    if (val.logColDesc == null) {
		    val.logColDesc = "80";
	    }
	    
	    if (val.logColZoneOrUser == null) {
		    val.logColZoneOrUser = "80";
	    }
	    
	    if (val.logColPart == null) {
		    val.logColPart = "80";
	    }
	    
	    if (val.logColInterface == null) {
		    val.logColInterface = "80";
	    }
	    
	    if (val.logColTsTxd == null) {
		    val.logColTsTxd = "80";
	    }

	    if (val.logColumnOrder == null) {
		    val.logColumnOrder = "0123456";
	    }

	    if (val.logReadOrder == null) {
		    val.logReadOrder = "0";
	    }
	    
	    if (val.logReadQty == null) {
		    val.logReadQty = "0";
	    }
	    
	    // Unlike the geometry values, these flags are also reset when present but not "0" or "1";
	    // "yes", for example, becomes "1".
	    if (val.userAutoUpdate == null || (!val.userAutoUpdate.equals("0") && !val.userAutoUpdate.equals("1"))) {
		    val.userAutoUpdate = "1";
	    }

	    if (val.agendaAutoUpdate == null || (!val.agendaAutoUpdate.equals("0") && !val.agendaAutoUpdate.equals("1"))) {
		    val.agendaAutoUpdate = "1";
	    }
	    
	    if (val.devAutoUpdate == null || (!val.devAutoUpdate.equals("0") && !val.devAutoUpdate.equals("1"))) {
		    val.devAutoUpdate = "1";
	    }
	    
	    if (val.devStatAutoUpdate == null || (!val.devStatAutoUpdate.equals("0") && !val.devStatAutoUpdate.equals("1"))) {
		    val.devStatAutoUpdate = "1";
	    }
	    
	    // The pulse time follows the argument, file, default order. The argument is always null
	    // here, so the file value is used when it lies in 1..64800, else "2".
	    int tempoPulso = checkAutomTempoPulso(par.automTempoPulso);
	    if (tempoPulso != 0) {
	    	val.automTempoPulso = String.valueOf(tempoPulso);
	    } else {
	    	tempoPulso = checkAutomTempoPulso(val.automTempoPulso);
		    if (tempoPulso != 0) {
		    	val.automTempoPulso = String.valueOf(tempoPulso);
	    	} else {
	    		val.automTempoPulso = "2";
	    	}
	    }

	    // Defaults to "0", the opposite of the auto-update flags.
	    if (val.limit128 == null || (!val.limit128.equals("0") && !val.limit128.equals("1"))) {
		    val.limit128 = "0";
	    }
	    
	    // Habilita o arquivo de log
	    if (!val.saveToDisk.equalsIgnoreCase("NOSAVE")) {
			// The directory already exists because readProperties created it. Append mode keeps
			// the lines of earlier runs. On failure the stack trace is printed and textFileHandler
			// stays null, so logFileWrite does nothing.
			textFileHandler = null;
			
			try {
				FileWriter textFileWriter = new FileWriter("VettiConfig/"+val.logFileName, true);
			    textFileHandler = new PrintWriter(textFileWriter);
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    
	    // Checked last and independently of the save mode. Only the three listed locales are
	    // accepted, so after startup getLanguage and getCountry see a five-character value.
	    if (val.i18n == null || (!val.i18n.equals("pt_BR") && !val.i18n.equals("es_ES") && !val.i18n.equals("en_US"))) {
	    	val.i18n = "pt_BR";
	    }
	}
	
	// Grava as propriedades no arquivo de configuracao
	public static void writeProperties() {
		// Writes nothing when saving is off. Must be called while every stage and controller used
		// from Main exists, because geometry, divider and column values are read live from them
		// rather than from the store.
		if (!val.saveToDisk.equalsIgnoreCase("NOSAVE")) {
		 	Properties prop = new Properties();
		 	OutputStream output = null;
			
			try {
				// Garante que o diretorio exista
				File directory = new File("VettiConfig");
				directory.mkdirs();
				
				// FileOutputStream truncates the file, so the saved set is replaced by exactly the
				// keys written below.
				output = new FileOutputStream("VettiConfig/config.properties");
				prop.setProperty("i18n", val.i18n);
				// Top is the stage's Y and Left its X, the same mapping readProperties uses for
				// MainTop and MainLeft.
				prop.setProperty("MainTop", String.valueOf(Main.stageMain.getY()));
				prop.setProperty("MainLeft", String.valueOf(Main.stageMain.getX()));
				prop.setProperty("MainWidth", String.valueOf(Main.stageMain.getWidth()));
				prop.setProperty("MainHeight", String.valueOf(Main.stageMain.getHeight()));
				// Only the first divider of each split pane is stored.
				prop.setProperty("MainSplitPaneDebugPos", String.valueOf(Main.mainController.splitPaneDebug.getDividerPositions()[0]));
				prop.setProperty("MainSplitPaneDevPos", String.valueOf(Main.mainController.splitPaneDev.getDividerPositions()[0]));
				prop.setProperty("MainSplitPaneAutomPos", String.valueOf(Main.mainController.splitPaneAutom.getDividerPositions()[0]));
				prop.setProperty("UserSplitPanePos", String.valueOf(Main.userController.splitPaneUser.getDividerPositions()[0]));
				prop.setProperty("AgendaSplitPanePos", String.valueOf(Main.agendaController.splitPaneAgenda.getDividerPositions()[0]));
				prop.setProperty("LogSplitPanePos", String.valueOf(Main.logController.splitPaneLog.getDividerPositions()[0]));

				prop.setProperty("CentralListTop", String.valueOf(Main.stageCentralList.getY()));
				prop.setProperty("CentralListLeft", String.valueOf(Main.stageCentralList.getX()));
				prop.setProperty("CentralListWidth", String.valueOf(Main.stageCentralList.getWidth()));
				prop.setProperty("CentralListHeight", String.valueOf(Main.stageCentralList.getHeight()));
				
				prop.setProperty("CalendarListTop", String.valueOf(Main.stageCalendarList.getY()));
				prop.setProperty("CalendarListLeft", String.valueOf(Main.stageCalendarList.getX()));
				prop.setProperty("CalendarListWidth", String.valueOf(Main.stageCalendarList.getWidth()));
				prop.setProperty("CalendarListHeight", String.valueOf(Main.stageCalendarList.getHeight()));
				
				prop.setProperty("FeriadoListTop", String.valueOf(Main.stageFeriadoList.getY()));
				prop.setProperty("FeriadoListLeft", String.valueOf(Main.stageFeriadoList.getX()));
				prop.setProperty("FeriadoListWidth", String.valueOf(Main.stageFeriadoList.getWidth()));
				prop.setProperty("FeriadoListHeight", String.valueOf(Main.stageFeriadoList.getHeight()));

				// Properties rejects null values, so these lines depend on startup having filled
				// each of these fields.
				prop.setProperty("CentralPassword", val.centralPsw);
				prop.setProperty("RemoteMac", val.remoteMac);
				prop.setProperty("RemoteAccount", val.remoteAccount);
				prop.setProperty("RemoteUrl", val.remoteUrl);
				prop.setProperty("RemotePort", val.remotePort);
				prop.setProperty("LogFileName", val.logFileName);
				prop.setProperty("FtpFileName", val.ftpFileName);
				prop.setProperty("TimeoutUdp", val.timeoutUdp);
				prop.setProperty("TimeoutTcp", val.timeoutTcp);
				prop.setProperty("UserAutoUpdate", val.userAutoUpdate);
				prop.setProperty("AgendaAutoUpdate", val.agendaAutoUpdate);
				prop.setProperty("DevAutoUpdate", val.devAutoUpdate);
				prop.setProperty("DevStatAutoUpdate", val.devStatAutoUpdate);
				prop.setProperty("AutomTempoPulso", val.automTempoPulso);
				// ModoFabrica and ShowIpv6 are written only when "1". Any other value, including
				// "0", is left out of the file on save and reads back as false.
				if (modoFabrica()) {
					prop.setProperty("ModoFabrica", val.modoFabrica);
				}
				if (showIpv6()) {
					prop.setProperty("ShowIpv6", val.showIpv6);
				}
				prop.setProperty("Limit128", val.limit128);
				
		        // Configuracao das colunas da janela LOG
				prop.setProperty("LogColSeq", String.valueOf(Main.logController.colSeq.getWidth()));
				// Column widths are taken from the live table columns. Column order, read order
				// and read quantity come from the log controller as text.
				prop.setProperty("LogColTsEvent", String.valueOf(Main.logController.colTsEvent.getWidth()));
				prop.setProperty("LogColAccount", String.valueOf(Main.logController.colAccount.getWidth()));
				prop.setProperty("LogColEvent", String.valueOf(Main.logController.colEvent.getWidth()));
				prop.setProperty("LogColDesc", String.valueOf(Main.logController.colDesc.getWidth()));
				prop.setProperty("LogColZoneOrUser", String.valueOf(Main.logController.colZoneOrUser.getWidth()));
				prop.setProperty("LogColPart", String.valueOf(Main.logController.colPart.getWidth()));
				prop.setProperty("LogColInterface", String.valueOf(Main.logController.colInterface.getWidth()));
				prop.setProperty("LogColTsTxd", String.valueOf(Main.logController.colTsTxd.getWidth()));
				prop.setProperty("LogColumnOrder", Main.logController.getColumnOrder());
				prop.setProperty("LogReadOrder", Main.logController.getReadOrder());
				prop.setProperty("LogReadQty", Main.logController.getReadQty());

				// With a null comment, Properties writes only its timestamp header line before the
				// entries.
				prop.store(output, null);
			} catch (IOException io) {
				io.printStackTrace();
			} finally {
				// Closed in finally so the handle is released even when store throws.
				if (output != null) {
					try {
						output.close();
	  				} catch (IOException e) {
	  					e.printStackTrace();
					}
				}
			}
		}
	}
	
	// Fecha o arquivo de log ao encerrar o programa
	public static void closeLogFile() {
		// Does nothing when logging was never enabled. The reference is not cleared, so later
		// logFileWrite calls still reach the closed writer.
		if (textFileHandler != null) {
			textFileHandler.close();
		}
	}
	
	/**
	 * Copies each key straight into the store without validation, and absent keys become null.
	 * Creating the directory here also prepares it for the log file and writeProperties. Any
	 * IOException, including a missing file on first run, is ignored and leaves the fields null
	 * for the defaults to fill.
	 */
	public static void readProperties() {
    	Properties prop = new Properties();
    	InputStream input = null;

    	try {
    		// Garante que o diretorio exista
    		File directory = new File("VettiConfig");
    		directory.mkdirs();

    		input = new FileInputStream("VettiConfig/config.properties");
    		// Carrega o arquivo de propriedades
    		prop.load(input);
    		// The assignments come after the load, so a failure while loading leaves the store
    		// untouched.
    		val.i18n = prop.getProperty("i18n");
    		val.mainTop = prop.getProperty("MainTop");
    		val.mainLeft = prop.getProperty("MainLeft");
    		val.mainWidth = prop.getProperty("MainWidth");
    		val.mainHeight = prop.getProperty("MainHeight");
    		val.mainSplitPaneDebugPos = prop.getProperty("MainSplitPaneDebugPos");
    		val.mainSplitPaneDevPos = prop.getProperty("MainSplitPaneDevPos");
    		val.mainSplitPaneAutomPos = prop.getProperty("MainSplitPaneAutomPos");
    		val.userSplitPanePos = prop.getProperty("UserSplitPanePos");
    		val.agendaSplitPanePos = prop.getProperty("AgendaSplitPanePos");
    		val.logSplitPanePos = prop.getProperty("LogSplitPanePos");
    		
    		val.centralListTop = prop.getProperty("CentralListTop");
    		val.centralListLeft = prop.getProperty("CentralListLeft");
    		val.centralListWidth = prop.getProperty("CentralListWidth");
    		val.centralListHeight = prop.getProperty("CentralListHeight");
    		
    		val.calendarListTop = prop.getProperty("CalendarListTop");
    		val.calendarListLeft = prop.getProperty("CalendarListLeft");
    		val.calendarListWidth = prop.getProperty("CalendarListWidth");
    		val.calendarListHeight = prop.getProperty("CalendarListHeight");

    		val.feriadoListTop = prop.getProperty("FeriadoListTop");
    		val.feriadoListLeft = prop.getProperty("FeriadoListLeft");
    		val.feriadoListWidth = prop.getProperty("FeriadoListWidth");
    		val.feriadoListHeight = prop.getProperty("FeriadoListHeight");
    		
    		val.centralPsw = prop.getProperty("CentralPassword");
    		val.remoteMac = prop.getProperty("RemoteMac");
    		val.remoteAccount = prop.getProperty("RemoteAccount");
    		val.remoteUrl = prop.getProperty("RemoteUrl");
    		val.remotePort = prop.getProperty("RemotePort");
    		val.logFileName = prop.getProperty("LogFileName");
    		val.ftpFileName = prop.getProperty("FtpFileName");
    		val.timeoutUdp = prop.getProperty("TimeoutUdp");
    		val.timeoutTcp = prop.getProperty("TimeoutTcp");
    		val.userAutoUpdate = prop.getProperty("UserAutoUpdate");
    		val.agendaAutoUpdate = prop.getProperty("AgendaAutoUpdate");
    		val.devAutoUpdate = prop.getProperty("DevAutoUpdate");
    		val.devStatAutoUpdate = prop.getProperty("DevStatAutoUpdate");
    		val.automTempoPulso = prop.getProperty("AutomTempoPulso");
    		val.modoFabrica = prop.getProperty("ModoFabrica");
    		val.showIpv6 = prop.getProperty("ShowIpv6");
    		val.limit128 = prop.getProperty("Limit128");
    		
            // Configuracao das colunas da janela LOG -------------------------------------
    		val.logColSeq = prop.getProperty("LogColSeq");
    		// The log column keys match the names writeProperties uses, so a saved layout reads
    		// back into the same fields.
    		val.logColTsEvent = prop.getProperty("LogColTsEvent");
    		val.logColAccount = prop.getProperty("LogColAccount");
    		val.logColEvent = prop.getProperty("LogColEvent");
    		val.logColDesc = prop.getProperty("LogColDesc");
    		val.logColZoneOrUser = prop.getProperty("LogColZoneOrUser");
    		val.logColPart = prop.getProperty("LogColPart");
    		val.logColInterface = prop.getProperty("LogColInterface");
    		val.logColTsTxd = prop.getProperty("LogColTsTxd");
    		val.logColumnOrder = prop.getProperty("LogColumnOrder");
    		val.logReadOrder = prop.getProperty("LogReadOrder");
    		val.logReadQty = prop.getProperty("LogReadQty");

    	} catch (IOException ignored) {
    	} finally {
    		if (input != null) {
    			try {
    				input.close();
    			} catch (IOException ex) {
    				ex.printStackTrace();
    			}
    		}
    	}
	}
}
