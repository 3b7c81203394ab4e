/*
 * Runs a bracketed text protocol with a central over UDP or TCP. Outgoing commands wait in a queue
 * and go out framed with a rolling three-digit sequence number. A reply is accepted only when its
 * sequence matches, and its command word routes it to a parser that queues updates to JavaFX
 * controls. All state is static and shared: the queue, the sequence counter, model and packed
 * firmware version, the interface of the last reply, and a one-shot legacy log flag. initObject
 * must run first, because it creates the queue lists and loads the string bundle that most parsers
 * read.
 */
package application;

import controller.TcpDialogController;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javafx.application.Platform;
import javafx.scene.paint.Color;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NonNls;

import util.AppCfg;
import util.CentralId;
import util.DevType;
import util.Global;
import util.RegStat;
import util.ReturnValue;
import util.TabPaneIdx;

/**
 * Has only static members, so there is one protocol state per class loader, shared by every caller
 * on every thread.
 */
public class Comm {
	/**
	 * Set by initObject from the res.strings bundle for the configured language and country. Every
	 * user-visible label built in this class is looked up through it, so a parser that runs before
	 * initObject fails with a NullPointerException.
	 */
	private static ResourceBundle resourceBundle;
	
	/**
	 * Replaced by setModelVer and stays NOT_DEFINED until a recognized model name and version
	 * arrive. Several PAR handlers compare its ordinal to decide which fields to fill.
	 */
	private static Model model = Model.NOT_DEFINED;
	/**
	 * Firmware version packed as major times 100 plus the two minor digits, so "V5.15" becomes
	 * 515. PAR handlers switch to a different set of widgets at 515 and above. This value is not
	 * reset when a version string cannot be parsed.
	 */
	private static int version = 0;
	
	/**
	 * Sequence number of the most recently framed command. Once it has advanced it stays in
	 * 1..999. A reply is accepted only when its three-digit number equals this value.
	 */
	private static int txSeq;
	/**
	 * One-shot flag set by legacyCmdLog. The next message received clears it, whatever that
	 * message is.
	 */
	private static boolean flagLegacyCmdLog;
	
	/**
	 * Parallel FIFO queues: entry i of txTimeoutList holds, as decimal text, the timeout for
	 * command i of txCmdList. Both lists change only inside the synchronized cmd method, and every
	 * action there changes both lists together, so their lengths stay equal.
	 */
	private static ArrayList<String> txCmdList;
	private static ArrayList<String> txTimeoutList;
	
	/**
	 * Interface of the most recently received message, written at the top of handleMsg. timeout,
	 * isUDP and isTCP read it. initObject sets it to UDP.
	 */
	private static Source lastInterfaceUsed;
	
	/**
	 * Resets the sequence to 0, drops any queued commands and reloads the string bundle, so a
	 * second call discards pending work. model, version and the legacy flag keep their values.
	 */
	public static void initObject() {
		txSeq = 0;
		txCmdList = new ArrayList<>();
		txTimeoutList = new ArrayList<>();
		lastInterfaceUsed = Source.UDP;
		
		// If no res.strings bundle can be found at all, ResourceBundle.getBundle throws
		// MissingResourceException and the queue lists above are already replaced.
		resourceBundle = ResourceBundle.getBundle("res.strings", new Locale(AppCfg.getLanguage(), AppCfg.getCountry()));
	}
	
	/**
	 * Tells the password and ID handlers which link's hooks to call and whether to treat an ID
	 * reply as discovery or as a session.
	 */
	public enum Source {
		UDP, TCP
	}
	
	/**
	 * Formats one traffic line: timestamp, direction text, the byte count in a three-wide field,
	 * then the packet as hex, as text, or both. The line goes to stdout, to the log file through
	 * AppCfg, and to the debug text area. prefix and suffix trim only the text form; hex dumps
	 * always cover all numOfBytes bytes. flagNewLine adds an extra blank line after the entry.
	 */
	public static void showDebugPacket(@NonNls String strTxRx, byte[] buf, int numOfBytes, DebugFormat debugFormat, int prefix, int suffix, boolean flagNewLine, @NonNls String strDesc) {
		String strTimeStamp = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(Calendar.getInstance().getTime());
        @NonNls StringBuilder debugString = new StringBuilder(String.format("%s %s - [%3d]  ", strTimeStamp, strTxRx, numOfBytes));
        // Decodes the whole buffer with the platform default charset, then keeps characters prefix
        // up to numOfBytes minus suffix. These are character indexes, which match byte indexes
        // only for single-byte text. The cut runs for every format, BIN included, so a prefix
        // larger than numOfBytes minus suffix throws StringIndexOutOfBoundsException. Example:
        // numOfBytes 10, prefix 1, suffix 1 keeps characters 1 to 8.
        String strAscii = new String(buf);
        strAscii = strAscii.substring(prefix, numOfBytes - suffix);
        switch (debugFormat) {
	        case BIN:
	            // Formatter treats a negative byte as unsigned for %X, so a byte of -1 prints as
	            // FF rather than a sign-extended value.
	            for(int idx=0; idx<numOfBytes; idx++) {
					debugString.append(String.format("%02X ", buf[idx]));
	            }
	            break;
	        case ASCII:
	            debugString.append(strAscii);
	            break;
	        // Hex dump first, then the trimmed text in quotes, so one line shows both forms of the
	        // same packet.
	        case BINASCII:
	            for(int idx=0; idx<numOfBytes; idx++) {
	                debugString.append(String.format("%02X ", buf[idx]));
	            }
                debugString.append("- \"").append(strAscii).append("\"");
	            break;
        }
        // The description is optional. Both null and an empty string skip it.
        if (strDesc != null && strDesc.length() > 0) {
	        debugString.append("- \"").append(strDesc).append("\"");
        }
        if (flagNewLine) {
	        debugString.append("\r\n\r\n");
        } else {
	        debugString.append("\r\n");
        }
        String strFinal = debugString.toString();
        System.out.print(strFinal);
        AppCfg.logFileWrite(strFinal);
        // The text area is a JavaFX control, so the append is queued to the application thread.
        // stdout and the log file are written at once, so the on-screen area can lag behind them.
        Platform.runLater(() -> Main.mainController.textAreaDebug.appendText(strFinal));
	}
	
	/**
	 * Returns the per-interface reply timeout from AppCfg. The interface is the one that delivered
	 * the last received message, not the one about to send.
	 */
	public static long timeout() {
		if (lastInterfaceUsed == Source.UDP) return AppCfg.getTimeoutUdpAsInteger();
		else return AppCfg.getTimeoutTcpAsInteger();
	}
	
	public static boolean isUDP() {
		return lastInterfaceUsed == Source.UDP;
	}
	
	public static boolean isTCP() {
		return lastInterfaceUsed == Source.TCP;
	}
	
	/**
	 * Declaration order matters. Handlers compare ordinals against the _V3 constant, and
	 * NOT_DEFINED comes last, so an undefined model compares as newer than every real one.
	 */
	public enum Model {SMARTALARM_ME, SMARTALARM32_V1, SMARTALARM32_V2, SMARTALARM32_V3,
		SMARTALARM32_V4, SMARTALARM32_V5, SMARTALARM32_V6, NOT_DEFINED }
	
    /**
     * Actions accepted by cmd: queue a command, frame the head, drop the head, or empty the queue.
     */
    public enum Action {TX, EXTRACT, DELETE, DELETE_ALL }
    
    /**
     * Output forms for showDebugPacket: hex bytes, trimmed text, or hex followed by quoted text.
     */
    public enum DebugFormat {BIN, ASCII, BINASCII }

    public static Model getModel() {
    	return model;
    }
    
    public static int getVersion() {
    	return version;
    }
    
    public static int getTxSeq() {
    	return txSeq;
    }
    
    /**
     * Uses the same wrap as EXTRACT in cmd. 998 becomes 999, and 999 becomes 1000 and then 1, so
     * the %03d frame field never needs four digits.
     */
    public static void incTxSeq() {
    	txSeq++;
    	if (txSeq > 999) txSeq = 1;
    }
    
    /**
     * Stops at 0 so the counter never goes negative. It does not wrap back to 999.
     */
    public static void decTxSeq() {
    	if (txSeq > 0) --txSeq;
    }
    
	/**
	 * True if either link is connected and has had its password accepted. A link that is connected
	 * but still waiting for a password does not count.
	 */
	public static boolean isConnected() {
		return (UdpCom.isConnected() && UdpCom.isPswAccepted()) ||
				(Main.tcpCom.isConnected() && TcpCom.isPswAccepted());
	}

	/**
	 * Arms the capture that handleMsg checks first. Any next message clears it, short or long, so
	 * it has to be set right before the reply it is meant for.
	 */
	public static void legacyCmdLog() {
		flagLegacyCmdLog = true;
	}
	
	public static boolean getLegacyCmdLog() {
		return flagLegacyCmdLog;
	}
	
    /**
     * Single entry point for the outgoing queue. It is synchronized on the class, so queue and
     * sequence updates from different threads cannot interleave. EXTRACT frames the head without
     * removing it, so a second EXTRACT before DELETE frames the same command again under a new
     * sequence number. The returned ReturnValue holds the frame and a timeout. The frame is null
     * for every action except an EXTRACT on a non-empty queue.
     */
    public static synchronized ReturnValue cmd(Action action, @NonNls String strCmd, long timeout) {
    	@NonNls String returnString = null;
    	switch (action) {
	        case EXTRACT:
	            // Both lists must be non-empty. On an empty queue the result carries a null frame
	            // and the caller's timeout, and the sequence does not advance.
	            if (!txCmdList.isEmpty() && !txTimeoutList.isEmpty())
	            {
	                // The sequence advances before framing, and handleMsg later compares each
	                // reply number with it. Example: txSeq 41 with head "INFO" yields "[T042
	                // INFO]".
	                ++txSeq;
	                if (txSeq > 999) txSeq = 1;

	                @NonNls String fullCmd = String.format("[T%03d %s]", txSeq, txCmdList.get(0));
	                // Swaps the caller's timeout for the one stored when the command was queued.
	                // That text came from a long, so a stored value outside int range makes
	                // Integer.parseInt throw NumberFormatException out of cmd.
	                timeout = Integer.parseInt(txTimeoutList.get(0));
	                returnString = fullCmd;
	            }
	            break;
	        case DELETE:
	            // Each list is checked on its own, so DELETE on an empty queue does nothing.
	            if (!txCmdList.isEmpty()) txCmdList.remove(0);
	            if (!txTimeoutList.isEmpty()) txTimeoutList.remove(0);
	            break;
	        case DELETE_ALL:
	            // Used when a password is rejected, so commands queued under a failed login are
	            // never framed.
	            txCmdList.clear();
	            txTimeoutList.clear();
	            break;
	        case TX:
	            // The command is stored bare. The brackets, the T marker and the sequence number
	            // are added only by EXTRACT. The timeout is stored as decimal text and parsed back
	            // there.
	            txCmdList.add(strCmd);
	            txTimeoutList.add(String.valueOf(timeout));
	            break;
	    }
	    return new ReturnValue(returnString, timeout);
    }
    
    /**
     * Maps a device type to its localized name through the string bundle. A type with no case here
     * returns an empty string, and a null devType throws NullPointerException at the switch.
     */
    public static String deviceTypeDescription(DevType devType) {
    	String desc = "";
    	switch (devType) {
    		case CENTRAL: desc = resourceBundle.getString("central_de_alarme"); break;
    		case CR4: desc = resourceBundle.getString("controle_remoto_de_4_teclas"); break;
    		case CR8: desc = resourceBundle.getString("controle_remoto_de_8_teclas"); break;
    		case MAG_CURTO: desc = resourceBundle.getString("sensor_de_abertura"); break;
    		case MAG_LONGO: desc = resourceBundle.getString("sensor_de_abertura_lr"); break;
    		case INFRA_CURTO: desc = resourceBundle.getString("sensor_de_presenca"); break;
    		case INFRA_LONGO: desc = resourceBundle.getString("sensor_de_presenca_lr"); break;
    		case SMARTPLUG: desc = resourceBundle.getString("smart_plug"); break;
    		case VENTILADOR: desc = resourceBundle.getString("modulo_ventilador"); break;
    		case ABERTURA_SHOX: desc = resourceBundle.getString("sensor_de_abertura_shox"); break;
    		case ABERTURA_S: desc = resourceBundle.getString("sensor_de_abertura_s"); break;
    		case IR_CLONER: desc = resourceBundle.getString("smart_ir_cloner"); break;
    		case SIRENE_SEM_FIO: desc = resourceBundle.getString("sirene_sem_fio"); break;
    		case INTERRUPTOR: desc = resourceBundle.getString("modulo_interruptor"); break;
    		case TRANSMISSOR_LR: desc = resourceBundle.getString("transmissor_lr"); break;
    		case SMART_TECLADO: desc = resourceBundle.getString("smart_teclado"); break;
    		case SENSOR_COM_FIO: desc = resourceBundle.getString("entrada_de_sensor_com_fio"); break;
    		case UNKNOWN: desc = resourceBundle.getString("dispositivo_desconhecido"); break;
    		case NONE: desc = resourceBundle.getString("interrogacao_tripla"); break;
    	}
    	return desc;
    }

    /**
     * Derives the model constant and the packed version from a model name and version text, then
     * queues a UI refresh. The name is matched exactly against bundle strings: one string gives
     * type 1, three others give type 2, and for type 2 the major version picks the variant. model
     * is cleared to NOT_DEFINED first, so an unknown name or an unparsed version leaves it
     * undefined.
     */
    public static void setModelVer(String strMod, String strVer) {
    	int ver = 0;
        int type = 0;
        
        model = Model.NOT_DEFINED;
        
        if (strMod.equals(resourceBundle.getString("smartalarm_me"))) type = 1;
        else if (strMod.equals(resourceBundle.getString("smartalarm32_me")) || strMod.equals(resourceBundle.getString("smartalarm32_telit")) || strMod.equals(resourceBundle.getString("smartalarm32"))) type = 2;
        
        // Expects "V", one or two major digits, a dot and two minor digits. Each digit is its
        // character minus 48, the code of '0'. Any other shape leaves ver at 0 and version
        // unchanged. Text shorter than the positions checked throws
        // StringIndexOutOfBoundsException.
        if (strVer.charAt(0) == 'V') {
            // One-digit major. "V5.15" gives ver 5, and version goes 5, 50, 51, 510, 515.
            if (strVer.charAt(2) == '.') {
                ver = strVer.charAt(1) - 48;
                version = ver;
                version *= 10;
                version += strVer.charAt(3) - 48;
                version *= 10;
                version += strVer.charAt(4) - 48;
            }
            else if (strVer.charAt(3) == '.') {
                ver = strVer.charAt(1) - 48;
                ver *= 10;
                ver += (strVer.charAt(2) - 48);
                version = ver;
                version *= 10;
                version += strVer.charAt(4) - 48;
                version *= 10;
                version += strVer.charAt(5) - 48;
            }
        }

        // Type 1 needs only a non-zero major. Type 2 takes the variant from the major number, so
        // "V3.xx" selects the _V3 constant.
        if ((type != 0) && (ver != 0)) {
            if(type == 1) model = Model.SMARTALARM_ME;
            else {
                switch(ver) {
                	case 1: model = Model.SMARTALARM32_V1; break;
	                case 2: model = Model.SMARTALARM32_V2; break;
	                case 3: model = Model.SMARTALARM32_V3; break;
	                case 4: model = Model.SMARTALARM32_V4; break;
	                case 5: model = Model.SMARTALARM32_V5; break;
	                case 6: model = Model.SMARTALARM32_V6; break;
                }
            }
        }
        
        // The lambda reads model and version when it runs on the JavaFX thread, not when it is
        // queued.
        Platform.runLater(() -> {
        	Main.mainController.updateModelDependentComponents(model, version);
        	Main.mainController.updateTab(TabPaneIdx.NONE);
        });
    }

    /**
     * Parses an identification reply by finding fixed markers in order: "Mac:" followed by exactly
     * 17 characters, "IP:" up to the next space, " - " and the model up to the next space, the
     * first 'V' after that up to the next space, and "Nome:" with the name up to the next double
     * quote. Each search starts after the previous field. success becomes true only when all five
     * fields are found, but fields read before a failure are still returned.
     */
    public static CentralId extractCentralId(@NonNls String strId) {
    	boolean success = false;
    	String strMac = "";
    	String strAddr = "";
    	String strMod = "";
    	String strVer = "";
    	String strModVer = "";
    	String strName = "";
    	
    	int idx1, idx2;
    	
        idx1 = strId.indexOf("Mac:");
        if (idx1 != -1) {
            idx1 += 4;

            // Six two-digit hex groups with five separators make 17 characters, so the end of the
            // MAC is computed rather than searched for.
            idx2 = idx1 + 17;

            strMac = strId.substring(idx1, idx2);

            idx1 = strId.indexOf("IP:", idx2);
            if (idx1 != -1) {
                idx1 += 3;

                // If no space follows the address, indexOf returns -1 and the substring call
                // throws StringIndexOutOfBoundsException. A space after each of the next fields is
                // needed for the same reason.
                idx2 = strId.indexOf(' ', idx1);

                strAddr = strId.substring(idx1, idx2);

                idx1 = strId.indexOf(" - ", idx2);
                if (idx1 != -1) {
                    idx1 += 3;

                    idx2 = strId.indexOf(' ', idx1);

                    strMod = strId.substring(idx1, idx2);

                    // Takes the first 'V' anywhere after the model. strModVer joins model and
                    // version with a spaced dash, which is the exact text shown on the model
                    // label.
                    idx1 = strId.indexOf('V', idx2);
                    if (idx1 != -1) {
                        idx2 = strId.indexOf(' ', idx1);

                        strVer = strId.substring(idx1, idx2);

                        strModVer = strMod + "  -  " + strVer;
                        
                        idx1 = strId.indexOf("Nome:", idx2);
                        if (idx1 != -1) {
                            // Skips the five characters of "Nome:" plus one more, which in the
                            // form Nome:"name" is the opening quote. The name then ends at the
                            // next double quote.
                            idx1 += 6;
                            idx2 = strId.indexOf('\"', idx1);

                            strName = strId.substring(idx1, idx2);
                            
                            success = true;
                        }
                    }
                }
            }
        }
        return new CentralId(success, strMac, strAddr, strMod, strVer, strModVer, strName);
    }
    
    public static CentralId extractCentralDataFromPar6101(@NonNls String strPar) {
    	boolean success = false;
        String strMac = "";
        String strAddr = "";
        String strMod = "";
        String strVer = "";
        String strModVer = "";
        String strName = "";
        // substringAfter drops everything up to the first space, which is the parameter number.
        // With no space it returns an empty string, and the result has success false.
        String str = StringUtils.substringAfter(strPar, " ");
        if (str.length() > 0) {
	        int idx1 = StringUtils.indexOf(str, ":");
	        if (idx1 != -1) {
		        strMod = StringUtils.substring(str, 0, idx1);
		        // StringUtils.substring clamps out-of-range ends, so a short text gives a short
		        // MAC. The version cut uses String.substring, which throws when fewer than 28
		        // characters follow the colon.
		        strMac = StringUtils.substring(str, idx1 + 2, idx1 + 19);
		        strVer = str.substring(idx1 + 22, idx1 + 28);
		        strModVer = strMod + "  -  " + strVer;
		        strAddr = "0.0.0.0";
		        strName = "";
		        // Spaces are removed only after strModVer is built, so the label keeps the
		        // fixed-width field while setModelVer gets the compact form. For example, "V5.15 "
		        // becomes "V5.15".
		        strVer = StringUtils.replace(strVer, " ", "");
		        success = true;
	        }
        }
        return new CentralId(success, strMac, strAddr, strMod, strVer, strModVer, strName);
    }
    
    /**
     * Turns one partition status character into its localized label. Digits 1 to 6 share the label
     * of 'A'. Any character not listed, including the space used when no status is present, falls
     * to the default label.
     */
    private static String getPartString(char charPart) {
    	String returnString;
    	switch (charPart) {
    		case '-': returnString = resourceBundle.getString("desarmada"); break;
    		case '1':
    		case '2':
    		case '3':
    		case '4':
	        case '5':
    		case'6':
    		case 'A': returnString = resourceBundle.getString("armada"); break;
    		case 'E': returnString = resourceBundle.getString("disparo_silencioso"); break;
    		case 'D': returnString = resourceBundle.getString("disparada"); break;
    		case 'S': returnString = resourceBundle.getString("stay"); break;
    		case 'P': returnString = resourceBundle.getString("panico"); break;
    		case 'N': returnString = resourceBundle.getString("nao_utilizada"); break;
    		default: returnString = resourceBundle.getString("interrogacao_tripla"); break;
    	}
    	return returnString;
    }
    
    /**
     * Handles an ERR reply. Code 7 calls the password-request hook of the interface that received
     * it and leaves the queued command in place. Any other code drops the queue head. The
     * user-action flags on the main and calendar controllers are cleared before either branch.
     */
    private static void handleErr(Source source, String par) {
    	try {
    		// The code is parsed first. A non-numeric code only prints a message: the flags stay
    		// set and the queue is untouched.
    		int errNum = Integer.parseInt(par);
    		
    		Main.mainController.flagUserAction = false;
    		Main.calendarListController.flagUserAction = false;
    		
    		if (errNum == 7) {
	    		if (source == Source.UDP) UdpCom.pswRequested();
	    		else TcpCom.pswRequested();
	    	}
    		else cmd(Action.DELETE, "", 0);
    	}
    	catch (NumberFormatException e) {
    		System.out.println("ERR - erro na extração do código");
    	}
    }
    
    /**
     * A PSW reply of OK, in any letter case, accepts the password on the receiving interface. Any
     * other text rejects it and discards every queued command. An accepted PSW does not remove the
     * queue head, and handleMsg does not remove it for PSW either.
     */
    private static void handlePsw(Source source, String par) {
    	if (par.equalsIgnoreCase("OK")) {
    		if (source == Source.UDP) UdpCom.pswAccepted();
    		else TcpCom.pswAccepted();
    	}
    	else {
    		if (source == Source.UDP) UdpCom.pswRejected();
    		else TcpCom.pswRejected();
    		cmd(Action.DELETE_ALL, "", 0);
    	}
    }
    
    /**
     * An APP reply counts as accepted when at least three parameters follow the command word. With
     * fewer it is rejected and the queue is emptied, as for a rejected PSW.
     */
    private static void handleApp(Source source, ArrayList<String> parameters) {
    	if (parameters.size() >= 3) {
    		if (source == Source.UDP) UdpCom.pswAccepted();
    		else TcpCom.pswAccepted();
    	}
    	else {
    		if (source == Source.UDP) UdpCom.pswRejected();
    		else TcpCom.pswRejected();
    		cmd(Action.DELETE_ALL, "", 0);
    	}
    }
    
    /**
     * Passes a raw log line to the log controller on the JavaFX thread. In this class it is
     * reached only from the legacy capture at the top of handleMsg.
     */
    private static void handleLog(String par) {
    	Platform.runLater(() -> Main.logController.handleLogReg(par));
    }
    
    private static void handleLogx(ArrayList<String> parameters) {
    	Platform.runLater(() -> Main.logController.handleLogxReg(parameters));
    }
    
    /**
     * Handles an ID reply. Over UDP, a reply that parses is handed to the central list as raw
     * text, which acts as discovery. Over TCP it fills the connection labels, sets model and
     * version, marks the TCP dialog connected, and queues INFO and then BDS. A reply that does not
     * parse changes nothing.
     */
    private static void handleId(Source source, String par) {
    	CentralId id = extractCentralId(par);
        if (id.success) {
        	if (source == Source.UDP) {
        		Platform.runLater(() -> Main.centralListController.addCentral(par));
        	}
        	else {
        		Platform.runLater(() -> {
	        		Main.mainController.labelMac.setText(resourceBundle.getString("mac") + id.strMac);
	        		
	        		if (id.strAddr.equals("0.0.0.0")) Main.mainController.labelIp.setText(resourceBundle.getString("conexao_remota"));
	        		else Main.mainController.labelIp.setText(resourceBundle.getString("ip") + id.strAddr);
	        		
	        		Main.mainController.labelModVer.setText(id.strModVer);
	                Main.mainController.labelName.setText(id.strName);
	                
	                // Runs on the JavaFX thread and queues its own refresh, so that refresh
	                // follows this block.
	                setModelVer(id.strMod, id.strVer);
	                
	                Main.tcpDialogController.updateStatus(resourceBundle.getString("conectado"), TcpDialogController.Action.CONNECTED);
	                
	                // Queued in this order, so INFO is framed before BDS. Both use the TCP
	                // timeout, since this branch handles only TCP.
	                Comm.cmd(Comm.Action.TX, "INFO", AppCfg.getTimeoutTcpAsInteger());
	                Comm.cmd(Comm.Action.TX, "BDS", AppCfg.getTimeoutTcpAsInteger());
        		});
        	}
        }
    }
    
    private static void handleInfo(String par) {
    	Platform.runLater(() -> Main.mainController.lblStatusBar.setText(par));
    }
    
    /**
     * Reads the device-record total from text shaped like "Tot:<n> ...". The number runs from four
     * characters past "Tot:" to the first space anywhere in the reply, so "Tot:12 x" gives 12. A
     * parse failure only prints a message. The status label always receives the whole reply.
     */
    private static void handleBds(String par) {
    	@NonNls String txt1 = "Tot:";
    	int idx1 = par.indexOf(txt1);
        if (idx1 != -1) {
            int idx2 = par.indexOf(" ");
            String strNum = par.substring(idx1 + 4, idx2);
            try {
	            // Written directly on the calling thread, unlike the label update below.
	            Main.mainController.devTotalReg = Integer.parseInt(strNum);
            }
            catch (NumberFormatException e) {
            	System.out.println("BDS - erro na extração do número total de registros");
            }
        }
        Platform.runLater(() -> Main.mainController.lblStatusBd.setText(resourceBundle.getString("dispositivos_dois_pontos") + par));
    }
    
    private static void handleBd(String par) {
    	Platform.runLater(() -> Main.mainController.handleBdReg(par));
    }
    
    private static void handleCe(String par) {
    	Platform.runLater(() -> Main.calendarListController.handleCeReg(par));
    }
    
    private static void handleUser(ArrayList<String> parameters, String par) {
    	Platform.runLater(() -> Main.userController.handleUserReg(parameters, par));
    }
    
    private static void handleAgenda(ArrayList<String> parameters, String par) {
    	Platform.runLater(() -> Main.agendaController.handleAgendaReg(parameters, par));
    }
    
    private static void handleFeriado(ArrayList<String> parameters, String par) {
    	Platform.runLater(() -> Main.feriadoListController.handleFeriadoReg(parameters, par));
    }
    
    /**
     * Handles CMD replies by the command number in the first parameter. A non-numeric value gives
     * -1, which matches no case. Cases cover partition status (2), the clock (7), the remote
     * pairing timer (8), two messages passed to the advanced-configuration controller (14 and 16),
     * and the logger validity time (18). par is the full reply text after the command word.
     */
    private static void handleCmd(ArrayList<String> parameters, String par) {
    	int cmdNum = Global.Companion.convertToInt(parameters.get(0), -1);
    	switch (cmdNum) {
    		case 2: // RSTAT
    		{
	            // Six status characters follow "p:". Without the marker, six spaces are used, and
	            // each maps to the default label.
	            @NonNls String txt1 = "p:";
	            int idx = par.indexOf(txt1);
	            String strPart = "      ";
	            if (idx != -1) strPart = par.substring(idx+2, idx+8);
	            
	            String strPart1 = getPartString(strPart.charAt(0));
	            String strPart2 = getPartString(strPart.charAt(1));
	            String strPart3 = getPartString(strPart.charAt(2));
	            String strPart4 = getPartString(strPart.charAt(3));
	            String strPart5 = getPartString(strPart.charAt(4));
	            String strPart6 = getPartString(strPart.charAt(5));
	            
	            Platform.runLater(() -> {
	            	Main.mainController.lblStatP1.setText(strPart1);
		            Main.mainController.lblStatP2.setText(strPart2);
		            Main.mainController.lblStatP3.setText(strPart3);
		            Main.mainController.lblStatP4.setText(strPart4);
		            Main.mainController.lblStatP5.setText(strPart5);
		            Main.mainController.lblStatP6.setText(strPart6);
	            });
            }
    		break;
    		case 7: // DATA/HORA
    		{
	            // Takes the text between the first two double quotes. The date is its first 10
	            // characters and the time is everything after the 11th, so the date must be
	            // exactly 10 characters followed by one separator.
	            int idx = par.indexOf("\"");
	            if (idx != -1) {
		            String strDataHora = par.substring(idx+1);
		            idx = strDataHora.indexOf("\"");
		            if (idx != -1) {
		            	strDataHora = strDataHora.substring(0, idx);
		            	
		            	String strFinalDataHora = strDataHora;
		            	String strDate = strDataHora.substring(0, 10);
		            	String strTime = strDataHora.substring(11);
		            	
		            	// The clock controller gets the time and date as separate strings, and its
		            	// auto-update handler runs right after.
		            	Platform.runLater(() -> {
		            		Main.mainController.labelStatDateTime.setText(strFinalDataHora);
		            		Main.clockSetController.rtcReceived(strTime, strDate);
		            		Main.clockSetController.actionCheckBoxAutoUpdate();
		            	});
		            }
	            }
	            break;
    		}
    		case 8: // CADREMOTO
    		{
	            int tmr;
	            // A missing or non-numeric second parameter gives 0.
	            if (parameters.size() >= 2) tmr = Global.Companion.convertToInt(parameters.get(1), 0);
	            else tmr = 0;
	            
	            Platform.runLater(() -> Main.mainController.setCadRemotoTimer(tmr));
	            break;
    		}
    		case 14: // REP
    		case 16: // TEST
    			// Unlike the other cases, the controller is called directly, not through runLater.
    			Main.cfgAdvancedController.handleMsg(par);
    			break;
    			    			
    		case 18: // LOG_TIMESTAMP
    		{
	            // The third parameter is a count of seconds in hexadecimal. "FFFFFFFF" clears the
	            // label. Integer.parseInt with radix 16 rejects values above 7FFFFFFF, so those
	            // also end in the catch and leave the label as it was.
	            if (parameters.size() >= 3) {
	                try {
	                    if (parameters.get(2).equals("FFFFFFFF")) {
	                        Platform.runLater(() -> Main.mainController.labelAdvLoggerTimestamp.setText(""));
	                    }
	                    else {
		                    // The int result widens to long before the multiply by 1000, so the
		                    // milliseconds cannot overflow. The formatter is set to UTC, so the
		                    // text does not depend on the local zone.
		                    long timestamp = Integer.parseInt(parameters.get(2), 16);
		                    timestamp *= 1000;
		                    Date dateTime = new Date(timestamp);
		                    
		                    DateFormat df = new SimpleDateFormat("yyyy/MM/dd - HH:mm:ss");
		                    df.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		                    String strTimeDate = df.format(dateTime);
		                    
		                    Platform.runLater(() -> Main.mainController.labelAdvLoggerTimestamp.setText(resourceBundle.getString("valido_ate") + strTimeDate));
	                    }
	                }
	                catch (NumberFormatException e) {
	                	System.out.println("CMD 18 - erro na conversão do parâmetro para inteiro");
	                }
	            }
	            break;
    		}
        }
    }
    
    /**
     * Shows local-connection permission from a hexadecimal first parameter. "FFFFFFFF" selects
     * always, "00000000" selects never, and any other value is a limit in seconds, shown in UTC.
     * The limit text turns red when Global's current timestamp is greater than the limit. That
     * check runs on the JavaFX thread when the update executes.
     */
    private static void handleLocal(ArrayList<String> parameters) {
    	if (parameters.size() >= 1) {
            if (parameters.get(0).equals("FFFFFFFF")) {
            	Platform.runLater(() -> Main.mainController.radioButtonStatLocalConnAlways.setSelected(true));
            }
            else if (parameters.get(0).equals("00000000")) {
            	Platform.runLater(() -> Main.mainController.radioButtonStatLocalConnNot.setSelected(true));
            }
            else {
	            try {
	            	// The same radix-16 limit as CMD 18 applies: values above 7FFFFFFF throw and
	            	// only print a message. The multiply uses 1000L so it stays in long.
	            	long ts = Integer.parseInt(parameters.get(0), 16);
		            Date dateTime = new Date(ts * 1000L);
		            
		            DateFormat df = new SimpleDateFormat("yyyy/MM/dd - HH:mm:ss");
		            df.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		            String strTimeDate = df.format(dateTime);
		            
		            Platform.runLater(() -> {
		            	long currentTs = Global.Companion.currentTimestamp();
		            	Main.mainController.radioButtonStatLocalConnUntil.setSelected(true);
		            	Main.mainController.radioButtonStatLocalConnUntil.setText(resourceBundle.getString("conexao_local_vetticonfig_permitido_ate") + " " + strTimeDate);
		            	Main.mainController.radioButtonStatLocalConnUntil.setTextFill(currentTs > ts ? Color.RED : Color.BLACK);
		            });
	            }
	            catch (NumberFormatException e) {
	            	System.out.println("LOCAL - erro na conversão do parâmetro para inteiro");
	            }
            }
        }
    }
    
    /**
     * Handles STAT replies, where the first parameter picks the kind. Kind 4 carries central
     * status as key=value pairs. Kind 6 carries one device's fields for Global's RegStat list. Any
     * other kind, including a non-numeric first parameter, does nothing. An empty parameter list
     * throws IndexOutOfBoundsException at get(0).
     */
    private static void handleStat(ArrayList<String> parameters) {
    	int numPar = parameters.size();

    	final int STAT_REG = 4;
    	final int STAT_DEV = 6;
    	
    	int statNum = Global.Companion.convertToInt(parameters.get(0), -1);
    	switch (statNum) {
    		case STAT_REG: {
    			// Start values are -1 and empty strings. They mark parts that are absent, and the
    			// combined modem text after the loop checks them.
    			int intGsmType = -1;
    			int intGsmRssi = -1;
    			String strGsmOper = "";
    			String strStatModem = "";
    			String strModemExtracted = "";
    			// Walks from the last parameter down to index 1, skipping the kind at index 0. A
    			// parameter without '=', or with '=' first, is ignored. The value is everything
    			// after the first '='.
    			while (numPar > 1) {
    				String param = parameters.get(numPar - 1);
    				int idx = param.indexOf('=');
    				if (idx > 0) {
    					@NonNls String id = param.substring(0, idx);
    					@NonNls String val = param.substring(idx + 1);
    					switch (id) {
							// Link type text; any value not listed shows the default label.
							case "CID": {
								String strCid;
								
								switch (val) {
									case "NC": strCid = resourceBundle.getString("nao_conectado"); break;
									case "GPRS": strCid = resourceBundle.getString("conectado_via_modem_gprs"); break;
									case "Wi-Fi": strCid = resourceBundle.getString("conectado_via_wifi"); break;
									case "ethernet": strCid = resourceBundle.getString("conectado_via_ethernet"); break;
									default: strCid = resourceBundle.getString("interrogacao_tripla");
								}

								Platform.runLater(() -> Main.mainController.labelStatCid.setText(strCid));
								break;
							}
							// GSM carries the signal. "NI" means not installed and 99 means no
							// signal. Any other number is kept as the RSSI and formatted with the
							// intensidade_de_sinal pattern. Only that last case feeds the combined
							// modem text after the loop.
							case "GSM": {
								String strModem;
								
								if (val.equals("NI")) strModem = resourceBundle.getString("nao_instalado");
								else {
									int intVal = Global.Companion.convertToInt(val, -1);
									if (intVal == -1) strModem = "???";
									else if (intVal == 99) strModem = resourceBundle.getString("sem_sinal");
									else {
										intGsmRssi = intVal;
										strModem = String.format(resourceBundle.getString("intensidade_de_sinal"), intVal);
										strStatModem = strModem;
									}
								}
								
								Platform.runLater(() -> Main.mainController.labelStatModem.setText(strModem));
								break;
							}
							case "Vdc": {
								String strVdc;
								
								// Voltage arrives in millivolts. 3300 or less shows the absent
								// label. Higher values show one decimal in volts, so 12500 gives
								// "12.5 V". String.format uses the default locale, so the decimal
								// separator can be a comma.
								int intVal = Global.Companion.convertToInt(val, -1);
								if (intVal == -1) strVdc = "???";
								else if (intVal <= 3300) strVdc = resourceBundle.getString("ausente");
								else {
									@NonNls String txt1 = "%.1f V";
									strVdc = String.format(txt1, (float) intVal / 1000.f);
								}
								
								Platform.runLater(() -> Main.mainController.labelStatTensaoFonte.setText(strVdc));
								break;
							}
							case "Vbat": {
								String strVbat;
								
								int intVal = Global.Companion.convertToInt(val, -1);
								if (intVal == -1) strVbat = "???";
								else if (intVal <= 3300) strVbat = resourceBundle.getString("ausente");
								else {
									@NonNls String txt1 = "%.1f V";
									strVbat = String.format(txt1, (float) intVal / 1000.f);
								}
								
								Platform.runLater(() -> Main.mainController.labelStatTensaoBat.setText(strVbat));
								break;
							}
							case "Tamper": {
								String strTamper;
								
								// Only "0" and "1" are known. Anything else shows three question
								// marks.
								switch (val) {
									case "0": strTamper = "OK"; break;
									case "1": strTamper = resourceBundle.getString("violada"); break;
									default: strTamper = "???";
								}
								Platform.runLater(() -> Main.mainController.labelStatTamper.setText(strTamper));
								break;
							}
							case "Sir": {
								String strSirComFio;
								
								switch (val) {
									case "0": strSirComFio = resourceBundle.getString("presente"); break;
									case "1": strSirComFio = resourceBundle.getString("ausente"); break;
									default: strSirComFio = "???";
								}
								Platform.runLater(() -> Main.mainController.labelStatSirComFio.setText(strSirComFio));
								break;
							}
							// Kept only for the combined text after the loop. It chooses which
							// access-type table applies.
							case "Modem": strModemExtracted = val; break;
							// From a value such as "0,0,'Oper',7", the number after the third
							// comma becomes the access type and the text between the first two
							// single quotes becomes the operator. With fewer than three commas the
							// type stays -1. With fewer than two quotes the operator stays empty.
							case "Cops": {
								if (val.length() > 0) {
									int count = StringUtils.countMatches(val, ",");
									if (count >= 3) {
										int thirdComma = StringUtils.ordinalIndexOf(val, ",", 3);
										if (thirdComma != -1) {
											String strGsmAux = val.substring(thirdComma + 1);
											intGsmType = Global.Companion.convertToInt(strGsmAux, -1);
										}
									}
								
									count = StringUtils.countMatches(val, "'");
									if (count >= 2) {
										int firstQuote = StringUtils.ordinalIndexOf(val, "'", 1);
										int secondQuote = StringUtils.ordinalIndexOf(val, "'", 2);
										if (firstQuote != -1 && secondQuote != -1 && firstQuote != secondQuote) {
											strGsmOper = val.substring(firstQuote + 1, secondQuote);
										}
									}
								}
								break;
							}
						}
					}
    				--numPar;
    			}
    			
    			// The combined text replaces the modem label only when a numeric RSSI, its
    			// formatted text and a Modem name were all seen. runLater tasks run in posting
    			// order, so this overwrites the plain signal text queued inside the loop.
    			if (intGsmRssi != -1 && strStatModem.length() > 0 && strModemExtracted.length() > 0) {
	    			String strGsmType;
	    			// For the five modem names listed, access type 0, 2 or 3 gives 2G, 4 to 6
	    			// gives 3G, and 7 gives 4G. Other values add no suffix. Example: type 7 and
	    			// operator "Oper" append "(Oper - 4G)" to the signal text.
	    			if (strModemExtracted.equals("UG96") || strModemExtracted.equals("BG96") ||
		    				strModemExtracted.equals("BG95") || strModemExtracted.equals("EG912Y") ||
		    				strModemExtracted.equals("EG915U")) {
		    			switch (intGsmType) {
				    		case 0:
				    		case 2:
				    		case 3: strGsmType = "2G"; break;
				    		case 4:
				    		case 5:
				    		case 6: strGsmType = "3G"; break;
				    		case 7: strGsmType = "4G"; break;
				    		default: strGsmType = ""; break;
			    		}
	    			}
	    			else {
		    			// All other modems use a smaller table: 0 is 2G and 2 is 3G. A missing
		    			// type (-1) counts as 2G only when the modem name contains the substring
		    			// checked here.
		    			switch (intGsmType) {
				    		case -1: if (strModemExtracted.contains("GL865")) strGsmType = "2G";
				    			else strGsmType = ""; break;
		    				case 0: strGsmType = "2G"; break;
				    		case 2: strGsmType = "3G"; break;
				    		default: strGsmType = ""; break;
			    		}
	    			}
	    			
	    			String finalStr;
	    			// With both operator and type, the result is "<signal> (<oper> - <type>)".
	    			// With only one of them, it goes in parentheses alone. With neither, the
	    			// signal text is left unchanged.
	    			if (strGsmOper.length() > 0 && strGsmType.length() > 0) finalStr = strStatModem + " (" + strGsmOper + " - " + strGsmType + ")";
	    			else if (strGsmOper.length() > 0) finalStr = strStatModem + " (" + strGsmOper + ")";
	    			else if (strGsmType.length() > 0) finalStr = strStatModem + " (" + strGsmType + ")";
	    			else finalStr = strStatModem;

	    			Platform.runLater(() -> Main.mainController.labelStatModem.setText(finalStr));
    			}
    		}
    		break;
    		
    		// The device number in the second parameter must be 1 to 256 and must exist in
    		// Global's RegStat list, found by linear search on getIdx. Otherwise the reply is
    		// ignored. The fields then come as key=value pairs, read from the last parameter down
    		// to index 2.
    		case STAT_DEV: {
    			int devIdx = Global.Companion.convertToInt(parameters.get(1), -1);
    			if (devIdx >= 1 && devIdx <= 256) {
    				int dbIdx = -1;
					RegStat regStat = new RegStat();
					for (int i=0; i<Global.Companion.getRegStatDb().size(); ++i) {
						regStat = Global.Companion.getRegStatDb().get(i);
	    				if (regStat.getIdx() == devIdx) {
	    					dbIdx = i;
	    					break;
	    				}
	    			}
					if (dbIdx != -1) {
	    				while (numPar > 2) {
			    			String param = parameters.get(numPar - 1);
			    			int idx = param.indexOf('=');
			    			if (idx > 0) {
			    				@NonNls String id = param.substring(0, idx);
			    				String val = param.substring(idx + 1);
			    				switch (id) {
									case "Tipo": {
										DevType devType = Global.Companion.deviceStringToType(val);
										
										// RegStat entries are rebuilt rather than changed. Each
										// key copies every other field from the current regStat,
										// replaces one field, and stores the result at the same
										// list position. regStat is reassigned each time, so later
										// keys in the same reply keep the earlier changes.
										regStat = new RegStat(regStat.getIdx(), devType, regStat.getVer(),
	    										regStat.getBat(), regStat.getLowBat(), regStat.getTamper(), regStat.getRssi(), regStat.getStat());
										Global.Companion.getRegStatDb().set(dbIdx, regStat);
										
										// Every accepted key queues its own refresh, so one reply
										// can queue several.
										Platform.runLater(() -> Main.mainController.updateDevSelected());
										break;
									}
									case "Ver": {
										int ver = Global.Companion.deviceVersionToInt(val);
										
										regStat = new RegStat(regStat.getIdx(), regStat.getType(), ver,
	    										regStat.getBat(), regStat.getLowBat(), regStat.getTamper(), regStat.getRssi(), regStat.getStat());
										Global.Companion.getRegStatDb().set(dbIdx, regStat);
										
										Platform.runLater(() -> Main.mainController.updateDevSelected());
										break;
									}
									// Bat and RSSI accept any number except -1, which is the
									// convertToInt failure value. LowBat, Tamper and Stat accept
									// only 0 or 1 and store the result as a boolean.
									case "Bat": {
										int intVal = Global.Companion.convertToInt(val, -1);
										if (intVal != -1) {
											regStat = new RegStat(regStat.getIdx(), regStat.getType(), regStat.getVer(),
				    										intVal, regStat.getLowBat(), regStat.getTamper(), regStat.getRssi(), regStat.getStat());
			    	    					Global.Companion.getRegStatDb().set(dbIdx, regStat);
					    					
					    					Platform.runLater(() -> Main.mainController.updateDevSelected());
										}
										break;
									}
									case "LowBat": {
										int intVal = Global.Companion.convertToInt(val, -1);
										if (intVal == 0 || intVal == 1) {
											regStat = new RegStat(regStat.getIdx(), regStat.getType(), regStat.getVer(),
	    										regStat.getBat(), intVal == 1, regStat.getTamper(), regStat.getRssi(), regStat.getStat());
			    	    					Global.Companion.getRegStatDb().set(dbIdx, regStat);
					    					
					    					Platform.runLater(() -> Main.mainController.updateDevSelected());
				    					}
										break;
									}
									case "Tamper": {
										int intVal = Global.Companion.convertToInt(val, -1);
										if (intVal == 0 || intVal == 1) {
											regStat = new RegStat(regStat.getIdx(), regStat.getType(), regStat.getVer(),
	    										regStat.getBat(), regStat.getLowBat(), intVal == 1, regStat.getRssi(), regStat.getStat());
			    	    					Global.Companion.getRegStatDb().set(dbIdx, regStat);
					    					
					    					Platform.runLater(() -> Main.mainController.updateDevSelected());
				    					}
										break;
									}
									case "RSSI": {
										int intVal = Global.Companion.convertToInt(val, -1);
										if (intVal != -1) {
											regStat = new RegStat(regStat.getIdx(), regStat.getType(), regStat.getVer(),
				    										regStat.getBat(), regStat.getLowBat(), regStat.getTamper(), intVal, regStat.getStat());
			    	    					Global.Companion.getRegStatDb().set(dbIdx, regStat);
					    					
					    					Platform.runLater(() -> Main.mainController.updateDevSelected());
				    					}
										break;
									}
									case "Stat": {
										int intVal = Global.Companion.convertToInt(val, -1);
										if (intVal == 0 || intVal == 1) {
											regStat = new RegStat(regStat.getIdx(), regStat.getType(), regStat.getVer(),
	    										regStat.getBat(), regStat.getLowBat(), regStat.getTamper(), regStat.getRssi(), intVal == 1);
			    	    					Global.Companion.getRegStatDb().set(dbIdx, regStat);
					    					
					    					Platform.runLater(() -> Main.mainController.updateDevSelected());
				    					}
										break;
									}
			    					
			    				}
			    			}
			    			--numPar;
	    				}
    				}
    			}
    			break;
    		}
    	}
    }
    
    /**
     * Handles PAR replies, each reporting one configuration parameter. par is "<number> <value>",
     * and parameters holds the number at index 0 and the value tokens after it. The number is
     * compared with small legacy codes and with 32-bit hexadecimal codes that drive the same
     * controls. Each match parses the value and queues the widget update. The checks are
     * independent ifs, so every block is evaluated for each reply.
     */
    private static void handlePar(Source source, ArrayList<String> parameters, String par) {
    	// Without a space there is no value, and the reply is ignored.
    	int idx1 = par.indexOf(" ");
        if (idx1 != -1) {
            int idx2 = idx1;
            String strNum = par.substring(0, idx1);
            try {
            	long parNum;
            	// An eight-character number is read as hexadecimal and anything else as decimal,
            	// so "E9010001" and "11" both reach the first DTMF phone field. A number that
            	// cannot be parsed ends in the outer catch.
            	if (strNum.length() == 8) parNum = Long.parseLong(strNum, 16);
            	else parNum = Long.parseLong(strNum);
	            
	            // Same partition-status decoding as CMD 2.
	            if (parNum == 2) { // RSTAT para a PAR
	            	@NonNls String txt1 = "p:";
	                idx1 = par.indexOf(txt1);
	                String strPart = "      ";
	                if (idx1 != -1) strPart = par.substring(idx1+2, idx1+8);
	                
	                String strPart1 = getPartString(strPart.charAt(0));
	                String strPart2 = getPartString(strPart.charAt(1));
	                String strPart3 = getPartString(strPart.charAt(2));
	                String strPart4 = getPartString(strPart.charAt(3));
	                String strPart5 = getPartString(strPart.charAt(4));
	                String strPart6 = getPartString(strPart.charAt(5));
	                
	                Platform.runLater(() -> {
	                	Main.mainController.lblStatP1.setText(strPart1);
		                Main.mainController.lblStatP2.setText(strPart2);
		                Main.mainController.lblStatP3.setText(strPart3);
		                Main.mainController.lblStatP4.setText(strPart4);
		                Main.mainController.lblStatP5.setText(strPart5);
		                Main.mainController.lblStatP6.setText(strPart6);
	                });
	            }
	            // Phone numbers for three groups of fields, each with a decimal code and a
	            // hexadecimal code: 11 to 15 for DTMF, 21 and 22 for CID, and 31 to 36 for GSM.
	            // The number is the text inside the first quoted token after the parameter number.
	            if ( parNum == 11 || parNum == 12 || parNum == 13 || parNum == 14 || parNum == 15 ||
	                 parNum == 0xE9010001L || parNum == 0xE9010002L || parNum == 0xE9010003L || parNum == 0xE9010004L || parNum == 0xE9010005L ||
	                 parNum == 21 || parNum == 22 ||
	                 parNum == 0xE9020001L || parNum == 0xE9020002L ||
	                 parNum == 31 || parNum == 32 || parNum == 33 || parNum == 34 || parNum == 35 || parNum == 36 ||
			        parNum == 0xE9030001L || parNum == 0xE9030002L || parNum == 0xE9030003L || parNum == 0xE9030004L || parNum == 0xE9030005L || parNum == 0xE9030006L )
	            {
	                // The search starts at the first space, so space and quote must come after the
	                // number. idx2 then moves to the closing quote.
	                idx1 = par.indexOf(" \"", idx2);
	                if (idx1 != -1) {
	                    idx1 += 2;
	                    idx2 = par.indexOf('\"', idx1);
	                    if (idx2 != -1) {
	                        String strTel = par.substring(idx1, idx2);
	                        
	                        // Inside the update exactly one of these ifs matches, because the
	                        // outer condition admits only the listed codes.
	                        Platform.runLater(() -> {
	                        	if (parNum == 11 || parNum == 0xE9010001L) Main.mainController.editTelDtmf1.setText(strTel);
		                        if (parNum == 12 || parNum == 0xE9010002L) Main.mainController.editTelDtmf2.setText(strTel);
		                        if (parNum == 13 || parNum == 0xE9010003L) Main.mainController.editTelDtmf3.setText(strTel);
		                        if (parNum == 14 || parNum == 0xE9010004L) Main.mainController.editTelDtmf4.setText(strTel);
		                        if (parNum == 15 || parNum == 0xE9010005L) Main.mainController.editTelDtmf5.setText(strTel);
		                        
		                        if (parNum == 21 || parNum == 0xE9020001L) Main.mainController.editCidTel1.setText(strTel);
		                        if (parNum == 22 || parNum == 0xE9020002L) Main.mainController.editCidTel2.setText(strTel);
		                        
		                        if (parNum == 31 || parNum == 0xE9030001L) Main.mainController.editTelGsm1.setText(strTel);
		                        if (parNum == 32 || parNum == 0xE9030002L) Main.mainController.editTelGsm2.setText(strTel);
		                        if (parNum == 33 || parNum == 0xE9030003L) Main.mainController.editTelGsm3.setText(strTel);
		                        if (parNum == 34 || parNum == 0xE9030004L) Main.mainController.editTelGsm4.setText(strTel);
		                        if (parNum == 35 || parNum == 0xE9030005L) Main.mainController.editTelGsm5.setText(strTel);
		                        if (parNum == 36 || parNum == 0xE9030006L) Main.mainController.editTelGsm6.setText(strTel);
	                        });
	                    }
	                }
	            }
	            
	            // Logger validity. The second parameter is seconds in hexadecimal. The label is
	            // cleared on "FFFFFFFF", or when the local-logger radio button is selected. That
	            // button is read here on the calling thread, at parse time.
	            if (parNum == 0x41040000L) {
	                if (parameters.size() >= 2) {
	                    try {
	                        if (parameters.get(1).equals("FFFFFFFF") || Main.mainController.radioButtonAdvLoggerLocal.isSelected()) {
	                        	Platform.runLater(() -> Main.mainController.labelAdvLoggerTimestamp.setText(""));
	                        }
	                        else {
	                            long timestamp = Integer.parseInt(parameters.get(1), 16);
	                            timestamp *= 1000;
			                    Date dateTime = new Date(timestamp);
			                    
			                    DateFormat df = new SimpleDateFormat("yyyy/MM/dd - HH:mm:ss");
			                    df.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
			                    String strTimeDate = df.format(dateTime);
			                    
			                    Platform.runLater(() -> Main.mainController.labelAdvLoggerTimestamp.setText(resourceBundle.getString("valido_ate") + strTimeDate));
	                        }
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.printf("PAR %08X - erro na conversão do parâmetro para inteiro\r\n", parNum);
	                    }
	                }
	            }

	            // Códigos/senhas
	            if (parNum == 0x35 || parNum == 0xE1010000L)
	            {
	                // par.indexOf(" ", idx2) finds the space at idx2 itself, so the value is
	                // everything after the first space: "E1010000 1234" yields "1234". Every
	                // unquoted block below reads its value the same way.
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String psw1 = par.substring(idx1);
	                    // Accepts four or six characters. Six characters keep only the middle
	                    // four, dropping one at each end. Any other length leaves the field
	                    // unchanged.
	                    if (psw1.length() == 4 || psw1.length() == 6)
	                    {
	                        if (psw1.length() == 6) psw1 = psw1.substring(1, 5);
	                        String psw2 = psw1;
	                        Platform.runLater(() -> Main.mainController.editIdPsw.setText(psw2));
	                    }
	                }
	            }
	            
	            // Ring count, shown as the parsed integer, so leading zeros or a plus sign in the
	            // reply are dropped.
	            if (parNum == 0x36 || parNum == 0xA1010000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strPar = par.substring(idx1);
	                    try {
	                        // A value that is not an integer only prints a message and leaves the
	                        // field as it was.
	                        int intVal = Integer.parseInt(strPar);
	                        Platform.runLater(() -> Main.mainController.editAlarmNumRings.setText(String.valueOf(intVal)));
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.printf("PAR %d - erro na extração do parâmetro\r\n", parNum);
	                    }
	                }
	            }

	            // Values 1 to 4 select one of four radio buttons in order. Any other integer
	            // selects none, so the previous choice stays.
	            if (parNum == 0x37 || parNum == 0xA1020000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strText = par.substring(idx1);
	                    try {
	                        int intVal = Integer.parseInt(strText);
	                        Platform.runLater(() -> {
		                        if (intVal == 1)		Main.mainController.rbAlarmModoArmeSilencioso.setSelected(true);
		                        else if (intVal == 2)	Main.mainController.rbAlarmModoArmeBuzzer.setSelected(true);
		                        else if (intVal == 3)	Main.mainController.rbAlarmModoArmeSirene.setSelected(true);
		                        else if (intVal == 4)	Main.mainController.rbAlarmModoArmeAmbos.setSelected(true);
	                        });
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR 67 - erro na extração do parâmetro");
	                    }
	                }
	            }
	            
	            // Same 1-to-4 mapping as the block above, applied to the stay-arm radio buttons.
	            if (parNum == 0xA1140000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strText = par.substring(idx1);
	                    try {
	                        int intVal = Integer.parseInt(strText);
	                        Platform.runLater(() -> {
		                        if (intVal == 1)		Main.mainController.rbAlarmModoArmeStaySilencioso.setSelected(true);
		                        else if (intVal == 2)	Main.mainController.rbAlarmModoArmeStayBuzzer.setSelected(true);
		                        else if (intVal == 3)	Main.mainController.rbAlarmModoArmeStaySirene.setSelected(true);
		                        else if (intVal == 4)	Main.mainController.rbAlarmModoArmeStayAmbos.setSelected(true);
	                        });
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR A114 - erro na extração do parâmetro");
	                    }
	                }
	            }

	            // Three panic modes: 1, 2 and 3 select the three buttons in order, and other
	            // integers change nothing.
	            if (parNum == 0x38 || parNum == 0xA1030000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strText = par.substring(idx1);
	                    try {
	                        int intVal = Integer.parseInt(strText);
	                        Platform.runLater(() -> {
		                        if (intVal == 1)		Main.mainController.rbAlarmModoPanSir.setSelected(true);
		                        else if (intVal == 2)	Main.mainController.rbAlarmModoPanDisc.setSelected(true);
		                        else if (intVal == 3)	Main.mainController.rbAlarmModoPanAmbas.setSelected(true);
	                        });
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR 67 - erro na extração do parâmetro");
	                    }
	                }
	            }
	            // 1 to 4 select the four panic-button time radios. Other integers hit no case.
	            if (parNum == 0xA1160000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strText = par.substring(idx1);
	                    try {
	                        int intVal = Integer.parseInt(strText);
	                        Platform.runLater(() -> {
		                        switch (intVal) {
			                        case 1:		Main.mainController.radioButtonAlarmTempoBotaoPanico1.setSelected(true); break;
			                        case 2:		Main.mainController.radioButtonAlarmTempoBotaoPanico2.setSelected(true); break;
			                        case 3:		Main.mainController.radioButtonAlarmTempoBotaoPanico3.setSelected(true); break;
			                        case 4:		Main.mainController.radioButtonAlarmTempoBotaoPanico4.setSelected(true); break;
		                        }
	                        });
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR A1160000 - erro na extração do parâmetro");
	                    }
	                }
	            }
	            
	            // The first partition's auto-rearm time. The same field is also filled by code
	            // 0xB10C0000 in the per-partition range below.
	            if (parNum == 0x39 || parNum == 0xA1040000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strPar = par.substring(idx1);
	                    try {
	                        int intVal = Integer.parseInt(strPar);
	                        Platform.runLater(() -> Main.mainController.textFieldAlarmTempoRearmeAutoP1.setText(String.valueOf(intVal)));
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.printf("PAR %d - erro na extração do parâmetro\n", parNum);
	                    }
	                }
	            }
	            
	            if (parNum == 0x3A || parNum == 0xA1050000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strPar = par.substring(idx1);
	                    try {
	                        int intVal = Integer.parseInt(strPar);
	                        Platform.runLater(() -> Main.mainController.textFieldAlarmTempoEntradaSaida.setText(String.valueOf(intVal)));
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.printf("PAR %d - erro na extração do parâmetro\n", parNum);
	                    }
	                }
	            }
	            
	            // Here and in the SMS blocks that follow, only 0 and 1 are applied and 1 checks
	            // the box. Other integers are ignored without a message.
	            if (parNum == 0x3B || parNum == 0x91010000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strSms = par.substring(idx1);
	                    try {
	                        int sms = Integer.parseInt(strSms);
	                        if (sms == 0 || sms == 1) Platform.runLater(() -> Main.mainController.checkboxSmsArmeDesarme.setSelected(sms == 1));
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR 59 - erro na extração do parâmetro");
	                    }
	                }
	            }

	            if (parNum == 0x3C || parNum == 0xA1060000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strPar = par.substring(idx1);
	                    try {
	                        int intVal = Integer.parseInt(strPar);
	                        Platform.runLater(() -> Main.mainController.editAlarmTempoPareamento.setText(String.valueOf(intVal)));
	                    } catch (NumberFormatException e) {
	                        System.out.printf("PAR %d - erro na extração do parâmetro\n", parNum);
	                    }
	                }
	            }

	            if (parNum == 0x3E || parNum == 0x91020000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strSms = par.substring(idx1);
	                    try {
	                        int sms = Integer.parseInt(strSms);
	                        if (sms == 0 || sms == 1) 
	                            Platform.runLater(() -> Main.mainController.checkboxSmsTesteSensor.setSelected(sms == 1));
	                    } catch (NumberFormatException e) {
	                        System.out.println("PAR 62 - erro na extração do parâmetro");
	                    }
	                }
	            }

	            // The small codes mix notations but are plain long values: 0x3E is 62, 63 is 0x3F,
	            // and 0x40 is 64, so they form one run.
	            if (parNum == 63 || parNum == 0x91030000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strFlag = par.substring(idx1);
	                    try {
	                        int flag = Integer.parseInt(strFlag);
	                        if (flag == 0 || flag == 1)
	                            Platform.runLater(() -> Main.mainController.cbAlarmTeclasInferiores.setSelected(flag == 1));
	                    } 
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR 63 - erro na extração do parâmetro");
	                    }
	                }
	            }
	            
	            // For this flag the checkbox is checked when the value is 0, the opposite of the
	            // neighbouring flags.
	            if (parNum == 0x91130000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strFlag = par.substring(idx1);
	                    try {
	                        int flag = Integer.parseInt(strFlag);
	                        if (flag == 0 || flag == 1)
	                            Platform.runLater(() -> Main.mainController.checkBoxAlarmMonitorarSireneComFio.setSelected(flag != 1));
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR 91130000 - erro na extração do parâmetro");
	                    }
	                }
	            }

	            if (parNum == 0x91140000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strFlag = par.substring(idx1);
	                    try {
	                        int flag = Integer.parseInt(strFlag);
	                        if (flag == 0 || flag == 1)
	                            Platform.runLater(() -> Main.mainController.checkBoxAlarmBuzzerSireneComFio.setSelected(flag == 1));
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR " + parNum + " - erro na extração do parâmetro");
	                    }
	                }
	            }
	            
	            if (parNum == 0x91150000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strFlag = par.substring(idx1);
	                    try {
	                        int flag = Integer.parseInt(strFlag);
	                        if (flag == 0 || flag == 1)
	                            Platform.runLater(() -> Main.mainController.checkBoxAlarmBuzzerTamper.setSelected(flag == 1));
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR " + parNum + " - erro na extração do parâmetro");
	                    }
	                }
	            }
	            
	            if (parNum == 0x91160000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strFlag = par.substring(idx1);
	                    try {
	                        int flag = Integer.parseInt(strFlag);
	                        if (flag == 0 || flag == 1)
	                            Platform.runLater(() -> Main.mainController.checkBoxAlarmBuzzerQuedaEnergia.setSelected(flag == 1));
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR " + parNum + " - erro na extração do parâmetro");
	                    }
	                }
	            }
	            
	            // From firmware 5.15 (version 515 or more) this flag is shown as a pair of radio
	            // buttons, and on older firmware as one checkbox checked on 0. version is read
	            // when the update runs.
	            if (parNum == 0x91170000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strFlag = par.substring(idx1);
	                    try {
	                        int flag = Integer.parseInt(strFlag);
	                        if (flag == 0 || flag == 1) Platform.runLater(() -> {
		                        int version = getVersion();
		                        if (version >= 515)
		                        {
		                        	Main.mainController.radioButtonAlarmSupRfComumDes.setSelected(flag != 1);
		                        	Main.mainController.radioButtonAlarmSupRfComumAtivada.setSelected(flag == 1);
		                        }
		                        else
		                        {
		                        	Main.mainController.checkBoxAlarmAvariaSomenteLr.setSelected(flag != 1);
		                        }
	                        });
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR 91170000 - erro na extração do parâmetro");
	                    }
	                }
	            }

	            if (parNum == 0x91180000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strFlag = par.substring(idx1);
	                    try {
	                        int flag = Integer.parseInt(strFlag);
	                        if (flag == 0 || flag == 1)
	                            Platform.runLater(() -> Main.mainController.checkBoxAlarmTamper24Horas.setSelected(flag == 1));
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR 91180000 - erro na extração do parâmetro");
	                    }
	                }
	            }
	            
	            if (parNum == 0x91190000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strFlag = par.substring(idx1);
	                    try {
	                        int flag = Integer.parseInt(strFlag);
	                        if (flag == 0 || flag == 1)
	                            Platform.runLater(() -> {});
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR 91190000 - erro na extração do parâmetro");
	                    }
	                }
	            }
	            
	            // Checked when the value is 0.
	            if (parNum == 0x911A0000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strFlag = par.substring(idx1);
	                    try {
	                        int flag = Integer.parseInt(strFlag);
	                        if (flag == 0 || flag == 1)
	                            Platform.runLater(() -> Main.mainController.checkBoxCidEventoOnOffPgm.setSelected(flag == 0));
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR 911A0000 - erro na extração do parâmetro");
	                    }
	                }
	            }
	            
	            if (parNum == 0x911F0000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strFlag = par.substring(idx1);
	                    try {
	                        int flag = Integer.parseInt(strFlag);
	                        if (flag == 0 || flag == 1)
	                            Platform.runLater(() -> Main.mainController.checkBoxCidForcedDtmfDial.setSelected(flag == 1));
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR 911F0000 - erro na extração do parâmetro");
	                    }
	                }
	            }

	            if (parNum == 0x91200000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strFlag = par.substring(idx1);
	                    try {
	                        int flag = Integer.parseInt(strFlag);
	                        if (flag == 0 || flag == 1)
	                            Platform.runLater(() -> Main.mainController.checkboxAlarmTecladoInstalado.setSelected(flag == 1));
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR 91200000 - erro na extração do parâmetro");
	                    }
	                }
	            }
	            
	            if (parNum == 0x91210000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strFlag = par.substring(idx1);
	                    try {
	                        int flag = Integer.parseInt(strFlag);
	                        if (flag == 0 || flag == 1)
	                            Platform.runLater(() -> Main.mainController.checkBoxCidEventoSupervisaoPgm.setSelected(flag == 1));
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR 91210000 - erro na extração do parâmetro");
	                    }
	                }
	            }

	            if (parNum == 0x91220000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strFlag = par.substring(idx1);
	                    try {
	                        int flag = Integer.parseInt(strFlag);
	                        if (flag == 0 || flag == 1)
	                            Platform.runLater(() -> Main.mainController.checkBoxAdvGsmIpv6.setSelected(flag == 1));
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR 91220000 - erro na extração do parâmetro");
	                    }
	                }
	            }
	            
	            if (parNum == 0x91230000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strFlag = par.substring(idx1);
	                    try {
	                        int flag = Integer.parseInt(strFlag);
	                        if (flag == 0 || flag == 1)
	                            Platform.runLater(() -> Main.mainController.checkBoxAdvPreservarSenha.setSelected(flag == 1));
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR 91230000 - erro na extração do parâmetro");
	                    }
	                }
	            }

	            if (parNum == 0x91240000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strFlag = par.substring(idx1);
	                    try {
	                        int flag = Integer.parseInt(strFlag);
	                        if (flag == 0 || flag == 1)
	                            Platform.runLater(() -> Main.mainController.checkBoxAlarmBuzzerBateriaAusente.setSelected(flag == 1));
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR " + parNum + " - erro na extração do parâmetro");
	                    }
	                }
	            }
	            
	            // Checked when the value is 0.
	            if (parNum == 0x91250000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strFlag = par.substring(idx1);
	                    try {
	                        int flag = Integer.parseInt(strFlag);
	                        if (flag == 0 || flag == 1)
	                            Platform.runLater(() -> Main.mainController.checkBoxAdvAppConnectionAllowed.setSelected(flag == 0));
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR 91250000 - erro na extração do parâmetro");
	                    }
	                }
	            }
	            
	            // Over TCP, firmware information repeats the ID-reply session setup. It also
	            // queues PAR E1020000 ahead of INFO and BDS, and that reply fills the name fields
	            // through the 0xE1020000 block further down. Over UDP this reply changes nothing.
	            if (parNum == 0x61010000L) { // Versão do firmware
	                CentralId id = extractCentralDataFromPar6101(par);
	                if (id.success && source == Source.TCP) {
	                	Platform.runLater(() -> {
	                		Main.mainController.labelMac.setText(resourceBundle.getString("mac") + id.strMac);
	                		
	                		if (id.strAddr.equals("0.0.0.0")) Main.mainController.labelIp.setText(resourceBundle.getString("conexao_remota"));
	                		else Main.mainController.labelIp.setText(resourceBundle.getString("ip") + id.strAddr);
	                		
		                    Main.mainController.labelModVer.setText(id.strModVer);
		                    Main.mainController.labelName.setText(id.strName);
		                    
		                    setModelVer(id.strMod, id.strVer);
		                    
		                    Main.tcpDialogController.updateStatus(resourceBundle.getString("conectado"), TcpDialogController.Action.CONNECTED);
		                    
		                    Comm.cmd(Comm.Action.TX, "PAR E1020000", AppCfg.getTimeoutTcpAsInteger());
		                    Comm.cmd(Comm.Action.TX, "INFO", AppCfg.getTimeoutTcpAsInteger());
		                    Comm.cmd(Comm.Action.TX, "BDS", AppCfg.getTimeoutTcpAsInteger());
	                	});
	                }
	            }

	            // Decodes an address sent as dot-separated decimal bytes between quotes. Exactly
	            // 16 bytes are paired high-first into eight 16-bit groups, printed in lowercase
	            // hex without leading zeros or zero compression, so bytes 1 and 2 make the group
	            // "102". Any other count, such as four bytes, is shown as received. The conversion
	            // runs on the JavaFX thread, where a non-numeric byte throws
	            // NumberFormatException.
	            if (parNum == 0x610A0000L) { // IP address
	                idx1 = par.indexOf(" \"", idx2);
	                if (idx1 != -1) {
	                    idx1 += 2;
	                    idx2 = par.indexOf('\"', idx1);
	                    if (idx2 != -1) {
	                        String str = par.substring(idx1, idx2);
	                        Platform.runLater(() -> {
		                        @NonNls String strIpv6 = "";
		
		                        String[] arrayStr = str.split("\\.");
		                        if (arrayStr.length == 16) {
		                        	ArrayList<Integer> arrayInt = new ArrayList<>();
		                            for (String strVal1 : arrayStr) {
		                                arrayInt.add(Integer.parseInt(strVal1));
		                            }
		
		                            ArrayList<Integer> arrayWord = new ArrayList<>();
		                            for (int i = 0; i < 16; i += 2) {
		                                arrayWord.add(arrayInt.get(i) * 256 + arrayInt.get(i + 1));
		                            }
		
		                            for (int i = 0; i < 8; i++)
		                            {
		                                strIpv6 = String.format("%s%x", strIpv6, arrayWord.get(i));
		
		                                if (i < 7) strIpv6 += ':';
		                            }
		                        }
		                        else strIpv6 = str;
		                        
		                        Main.mainController.textFieldAdvGsmIpv6Addr.setText(strIpv6);
	                        });
	                    }
	                }
	            }
	            
	            // Quoted text shown as received.
	            if (parNum == 0xE10F0000L) {
	                idx1 = par.indexOf(" \"", idx2);
	                if (idx1 != -1) {
	                    idx1 += 2;
	                    idx2 = par.indexOf('\"', idx1);
	                    if (idx2 != -1) {
	                        String str = par.substring(idx1, idx2);
	                        Platform.runLater(() -> Main.mainController.textFieldAdvGsmIpv6Url.setText(str));
	                    }
	                }
	            }

	            if (parNum == 0xE1100000L) {
	                idx1 = par.indexOf(" \"", idx2);
	                if (idx1 != -1) {
	                    idx1 += 2;
	                    idx2 = par.indexOf('\"', idx1);
	                    if (idx2 != -1) {
	                        String str = par.substring(idx1, idx2);
	                        Platform.runLater(() -> Main.mainController.textFieldAdvEmpresa.setText(str));
	                    }
	                }
	            }
	            
	            // 0x40 is 64 and the next block uses 65, so the legacy codes continue across the
	            // two notations.
	            if (parNum == 0x40 || parNum == 0x91040000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strSms = par.substring(idx1);
	                    try {
	                        int sms = Integer.parseInt(strSms);
	                        if (sms == 0 || sms == 1)
	                            Platform.runLater(() -> Main.mainController.checkboxSmsQuedaEnergia.setSelected(sms == 1));
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR 64 - erro na extração do parâmetro");
	                    }
	                }
	            }

	            // Siren time, shown as the parsed integer.
	            if (parNum == 65 || parNum == 0xA1090000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strPar = par.substring(idx1);
	                    try {
	                        int intVal = Integer.parseInt(strPar);
	                        Platform.runLater(() -> Main.mainController.editAlarmTempoSirene.setText(String.valueOf(intVal)));
	                    } catch (NumberFormatException e) {
	                        System.out.printf("PAR %d - erro na extração do parâmetro\n", parNum);
	                    }
	                }
	            }
	            
	            if (parNum == 0xA10F0000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strPar = par.substring(idx1);
	                    try {
	                        int intVal = Integer.parseInt(strPar);
	                        Platform.runLater(() -> Main.mainController.editAlarmMaxCiclos.setText(String.valueOf(intVal)));
	                    } catch (NumberFormatException e) {
	                        System.out.printf("PAR %d - erro na extração do parâmetro\n", parNum);
	                    }
	                }
	            }

	            // Priority 1 to 6 selects one radio button. Values outside that range are ignored.
	            if (parNum == 66 || parNum == 0xA1070000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strPriority = par.substring(idx1);
	                    try {
	                        int priority = Integer.parseInt(strPriority);
	                        if (priority >= 1 && priority <= 6) Platform.runLater(() -> {
		                        switch(priority) {
			                        case 1: Main.mainController.rbCidPriCon1.setSelected(true); break;
			                        case 2: Main.mainController.rbCidPriCon2.setSelected(true); break;
			                        case 3: Main.mainController.rbCidPriCon3.setSelected(true); break;
			                        case 4: Main.mainController.rbCidPriCon4.setSelected(true); break;
			                        case 5: Main.mainController.rbCidPriCon5.setSelected(true); break;
			                        case 6: Main.mainController.rbCidPriCon6.setSelected(true); break;
		                        }
	                        });
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR 66 - erro na extração do parâmetro");
	                    }
	                }
	            }

	            // 123, 124 and 125 select three specific modes. Every other integer, including 0,
	            // selects the off button.
	            if (parNum == 67 || parNum == 0xA1080000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strSniffer = par.substring(idx1);
	                    try {
	                        int sniffer = Integer.parseInt(strSniffer);
	                        Platform.runLater(() -> {
		                        if (sniffer == 123) 		Main.mainController.rbAdvSnifferOnly.setSelected(true);
		                        else if (sniffer == 124)	Main.mainController.rbAdvSnifferPlusCid.setSelected(true);
		                        else if (sniffer == 125)	Main.mainController.rbAdvDatabaseOnly.setSelected(true);
		                        else						Main.mainController.rbAdvSnifferOff.setSelected(true);
	                        });
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR 67 - erro na extração do parâmetro");
	                    }
	                }
	            }
	            
	            // Logged in hex with %08X whatever form the code arrived in.
	            if (parNum == 68 || parNum == 0x91050000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strVal = par.substring(idx1);
	                    try {
	                        int intVal = Integer.parseInt(strVal);
	                        if (intVal == 0 || intVal == 1) Platform.runLater(() -> Main.mainController.checkBoxAdvBetaTest.setSelected(intVal == 1));
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.printf("PAR %08X - erro na extração do parâmetro\n", parNum);
	                    }
	                }
	            }
	            
	            // Checked when the value is 0. setSelected does not fire the checkbox's action
	            // event, so the controller's handler is called explicitly afterwards.
	            if (parNum == 0x910B0000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strFlag = par.substring(idx1);
	                    try {
	                        int flag = Integer.parseInt(strFlag);
	                        if (flag == 0 || flag == 1)
	                            Platform.runLater(() -> {
	                            	Main.clockSetController.checkBoxAutoUpdate.setSelected(flag != 1);
	                            	Main.clockSetController.actionCheckBoxAutoUpdate();
	                            });
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR 910B0000 - erro na extração do parâmetro");
	                    }
	                }
	            }

	            // Daylight-saving checkbox, checked on 1.
	            if (parNum == 0x910C0000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strFlag = par.substring(idx1);
	                    try {
	                        int flag = Integer.parseInt(strFlag);
	                        if (flag == 0 || flag == 1)
	                            Platform.runLater(() -> Main.clockSetController.checkBoxDst.setSelected(flag == 1));
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR 910C0000 - erro na extração do parâmetro");
	                    }
	                }
	            }
	            
	            // This block and the next two each accept only 0 or 1. The first two check their
	            // box when the value is 0.
	            if (parNum == 0x91100000L) // Atualização facilitada
	            {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strVal = par.substring(idx1);
	                    try {
	                        int intVal = Integer.parseInt(strVal);
	                        if (intVal == 0 || intVal == 1)
	                            Platform.runLater(() -> Main.mainController.checkBoxAdvAutoUpdate.setSelected(intVal == 0));
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.printf("PAR %08X - erro na extração do parâmetro\n", parNum);
	                    }
	                }
	            }
	            
	            if (parNum == 0x91110000L) // SSID visível ou invisível
	            {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strVal = par.substring(idx1);
	                    try {
	                        int intVal = Integer.parseInt(strVal);
	                        if (intVal == 0 || intVal == 1)
	                        	Platform.runLater(() -> Main.mainController.cbWifiApSsidVisible.setSelected(intVal == 0));
	                    } catch (NumberFormatException e) {
	                        System.out.printf("PAR %08X - erro na extração do parâmetro\n", parNum);
	                    }
	                }
	            }
	            
	            // 0 selects the closed-sensor default and 1 the open-sensor default.
	            if (parNum == 0x91120000L) // Modo de operação do sensor de abertura padrão
	            {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strVal = par.substring(idx1);
	                    try {
	                        int intVal = Integer.parseInt(strVal);
	                        if (intVal == 0 || intVal == 1)
	                            Platform.runLater(() -> {
		                        	if (intVal == 0) Main.mainController.rbAlarmPadraoSensorFechado.setSelected(true);
		                        	else Main.mainController.rbAlarmPadraoSensorAberto.setSelected(true);
		                        });
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.printf("PAR %08X - erro na extração do parâmetro\n", parNum);
	                    }
	                }
	            }

	            // From here many blocks read the value as parameters.get(1) through convertToInt,
	            // which gives -1 instead of throwing. -1 then fails the 0-or-1 or range test.
	            if (parNum == 0x911B0000L) // LOG_MODE (local/remoto)
	            {
	                if (parameters.size() >= 2)
	                {
	                    int intVal = Global.Companion.convertToInt(parameters.get(1), -1);
	                    if (intVal == 0 || intVal == 1)
	                        Platform.runLater(() -> {
	                        	// Both buttons are set explicitly, so 0 selects local and clears
	                        	// remote, and 1 does the reverse.
	                        	Main.mainController.radioButtonAdvLoggerLocal.setSelected(intVal == 0);
		                        Main.mainController.radioButtonAdvLoggerRemote.setSelected(intVal == 1);
	                        });
	                }
	            }
	            
	            if (parNum == 0x911C0000L) // Proteção de sabotagem habilitada/desabilitada
	            {
	                if (parameters.size() >= 2) {
	                    int intVal = Global.Companion.convertToInt(parameters.get(1), -1);
	                    if (intVal == 0 || intVal == 1) Platform.runLater(() -> {
		                    Main.mainController.checkBoxAlarmTamperSensEnabled.setSelected(intVal == 1);
		                    Main.mainController.checkBoxAlarmTamperSensEnabled.setSelected(intVal == 0);
	                    });
	                }
	            }
	            
	            if (parNum == 0x911D0000L) // Buzzer do tempo de entrada
	            {
	                if (parameters.size() >= 2) {
	                    int intVal = Global.Companion.convertToInt(parameters.get(1), -1);
	                    if (intVal == 0 || intVal == 1) Platform.runLater(() -> Main.mainController.checkBoxAlarmBuzzerTempoEntrada.setSelected(intVal == 1));
	                }
	            }

	            if (parNum == 0x911E0000L) // Sirene ligada no tempo de entrada
	            {
	                if (parameters.size() >= 2) {
	                    int intVal = Global.Companion.convertToInt(parameters.get(1), -1);
	                    if (intVal == 0 || intVal == 1) Platform.runLater(() -> Main.mainController.checkBoxAlarmSireneTempoEntrada.setSelected(intVal == 1));
	                }
	            }

	            // Codes 1 to 6 select one of six radio buttons in order and clear the others, so 3
	            // selects radioButtonAlarmSinalVidaLr4 and 6 selects
	            // radioButtonAlarmSinalVidaLr24.
	            if (parNum == 0xA1100000L) // Tempo do sinal de vida LR
	            {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strVal = par.substring(idx1);
	                    try {
	                        int intVal = Integer.parseInt(strVal);
	                        if (intVal >= 1 && intVal <= 6) {
	                        	Platform.runLater(() -> {
	                        	Main.mainController.radioButtonAlarmSinalVidaLr1.setSelected(intVal == 1);
		                            Main.mainController.radioButtonAlarmSinalVidaLr2.setSelected(intVal == 2);
		                            Main.mainController.radioButtonAlarmSinalVidaLr4.setSelected(intVal == 3);
		                            Main.mainController.radioButtonAlarmSinalVidaLr8.setSelected(intVal == 4);
		                            Main.mainController.radioButtonAlarmSinalVidaLr12.setSelected(intVal == 5);
		                            Main.mainController.radioButtonAlarmSinalVidaLr24.setSelected(intVal == 6);
	                        	});
	                        }
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.printf("PAR %08X - erro na extração do parâmetro\n", parNum);
	                    }
	                }
	            }

	            if (parNum == 0xA1110000L)
	            {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strVal = par.substring(idx1);
	                    try {
	                        int intVal = Integer.parseInt(strVal);
	                        // 1 clears the forced-arm checkbox and its text. 2 to 10 check it and
	                        // show the number. Values outside 1 to 10 are ignored.
	                        if (intVal >= 1 && intVal <= 10)
	                        {
	                            Platform.runLater(() -> {
		                        	if (intVal == 1) {
			                            Main.mainController.checkBoxAlarmArmeForcado.setSelected(false);
			                            Main.mainController.textFieldAlarmArmeForcado.setText("");
		                            }
		                            else {
			                            Main.mainController.checkBoxAlarmArmeForcado.setSelected(true);
			                            Main.mainController.textFieldAlarmArmeForcado.setText(String.valueOf(intVal));
		                            }
	                            });
	                        }
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.printf("PAR %08X - erro na extração do parâmetro\n", parNum);
	                    }
	                }
	            }
	            
	            if (parNum == 0xA1120000L)
	            {
	                if (parameters.size() >= 2)
	                {
	                    // Any number other than -1 is shown as it is, with no range check.
	                    int intVal = Global.Companion.convertToInt(parameters.get(1), -1);
	                    if (intVal != -1) {
	                    	Platform.runLater(() -> Main.mainController.textFieldAdvLoggerMaxDays.setText(String.valueOf(intVal)));
	                    }
	                }
	            }

	            if (parNum == 0xA1130000L)
	            {
	                if (parameters.size() >= 2)
	                {
	                    int intVal = Global.Companion.convertToInt(parameters.get(1), -1);
	                    // Same 1-to-6 exclusive mapping as the LR life-signal codes, applied to
	                    // the six presence-time radios in order.
	                    if (intVal >= 1 && intVal <= 6) {
	                    	Platform.runLater(() -> {
		                        Main.mainController.radioButtonAlarmPresencaLr0.setSelected(intVal == 1);
		                        Main.mainController.radioButtonAlarmPresencaLr15.setSelected(intVal == 2);
		                        Main.mainController.radioButtonAlarmPresencaLr30.setSelected(intVal == 3);
		                        Main.mainController.radioButtonAlarmPresencaLr60.setSelected(intVal == 4);
		                        Main.mainController.radioButtonAlarmPresencaLr120.setSelected(intVal == 5);
		                        Main.mainController.radioButtonAlarmPresencaLr240.setSelected(intVal == 6);
	                    	});
	                    }
	                }
	            }

	            if (parNum == 0xA1150000L)
	            {
	                if (parameters.size() >= 2)
	                {
	                    int intVal = Global.Companion.convertToInt(parameters.get(1), -1);
	                    if (intVal != -1) {
	                    	Platform.runLater(() -> Main.mainController.textFieldAlarmTecladoKeepAlive.setText(String.valueOf(intVal)));
	                    }
	                }
	            }
	            
	            if (parNum == 0xA1170000L)
	            {
	                if (parameters.size() >= 2)
	                {
	                    int intVal = Global.Companion.convertToInt(parameters.get(1), -1);
	                    // Bits 0 to 5 stand for partitions 1 to 6. The value 5 (binary 101) checks
	                    // parts 1 and 3 and clears the other four.
	                    if (intVal != -1) {
	                        Platform.runLater(() -> {
		                        Main.mainController.checkBoxAlarmSirComFioPart1.setSelected((intVal & 1) != 0);
		                        Main.mainController.checkBoxAlarmSirComFioPart2.setSelected((intVal & 2) != 0);
		                        Main.mainController.checkBoxAlarmSirComFioPart3.setSelected((intVal & 4) != 0);
		                        Main.mainController.checkBoxAlarmSirComFioPart4.setSelected((intVal & 8) != 0);
		                        Main.mainController.checkBoxAlarmSirComFioPart5.setSelected((intVal & 16) != 0);
		                        Main.mainController.checkBoxAlarmSirComFioPart6.setSelected((intVal & 32) != 0);
	                        });
	                    }
	                }
	            }
	            
	            if (parNum == 0xA1180000L)
	            {
	                if (parameters.size() >= 2) {
	                    int intVal = Global.Companion.convertToInt(parameters.get(1), -1);
	                    if (intVal != -1) Platform.runLater(() -> Main.mainController.textFieldAlarmTempoEntrada.setText(String.valueOf(intVal)));
	                }
	            }
	            
	            if (parNum == 0xA1190000L)
	            {
	                if (parameters.size() >= 2) {
	                    int intVal = Global.Companion.convertToInt(parameters.get(1), -1);
	                    if (intVal != -1) Platform.runLater(() -> Main.mainController.textFieldAlarmTempoSaida.setText(String.valueOf(intVal)));
	                }
	            }
	            
	            if (parNum == 0xA11A0000L)
	            {
	                if (parameters.size() >= 2) {
	                    int intVal = Global.Companion.convertToInt(parameters.get(1), -1);
	                    if (intVal != -1) Platform.runLater(() -> Main.mainController.textFieldAlarmDebounceAc.setText(String.valueOf(intVal)));
	                }
	            }

	            // Auto-rearm times for partitions 1 to 6, one code per partition, spaced 0x10000
	            // apart. (parNum - 0xB10C0000) / 0x10000 gives 0 to 5, so 0xB10E0000 fills the
	            // third field.
	            if (parNum >= 0xB10C0000L && parNum <= 0xB1110000L) // Registros de tempo de rearmes automáticos
	            {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strPar = par.substring(idx1);
	                    try {
	                        int intVal = Integer.parseInt(strPar);
	                        int parInt = (int) ((parNum - 0xB10C0000L) / 0x10000);
	                        Platform.runLater(() -> {
		                        switch (parInt) {
			                        case 0: Main.mainController.textFieldAlarmTempoRearmeAutoP1.setText(String.valueOf(intVal)); break;
			                        case 1: Main.mainController.textFieldAlarmTempoRearmeAutoP2.setText(String.valueOf(intVal)); break;
			                        case 2: Main.mainController.textFieldAlarmTempoRearmeAutoP3.setText(String.valueOf(intVal)); break;
			                        case 3: Main.mainController.textFieldAlarmTempoRearmeAutoP4.setText(String.valueOf(intVal)); break;
			                        case 4: Main.mainController.textFieldAlarmTempoRearmeAutoP5.setText(String.valueOf(intVal)); break;
			                        case 5: Main.mainController.textFieldAlarmTempoRearmeAutoP6.setText(String.valueOf(intVal)); break;
		                        }
	                        });
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.printf("PAR %d - erro na extração do parâmetro\n", parNum);
	                    }
	                }
	            }
	            
	            // This block and the following port, code, time and heartbeat blocks use the
	            // second parameter and skip only the -1 failure value.
	            if (parNum == 0xB1120000L) // Porta Ethernet
	            {
	                if (parameters.size() >= 2)
	                {
	                    int intVal = Global.Companion.convertToInt(parameters.get(1), -1);
	                    if (intVal != -1) Platform.runLater(() -> Main.mainController.textFieldAdvLoggerPortEthernet.setText(String.valueOf(intVal)));
	                }
	            }
	            
	            if (parNum == 0xB1130000L) // Porta Wifi
	            {
	                if (parameters.size() >= 2)
	                {
	                    int intVal = Global.Companion.convertToInt(parameters.get(1), -1);
	                    if (intVal != -1) Platform.runLater(() -> Main.mainController.textFieldAdvLoggerPortWifi.setText(String.valueOf(intVal)));
	                }
	            }
	            
	            if (parNum == 0xB1140000L) // Porta GPRS
	            {
	                if (parameters.size() >= 2) {
	                    int intVal = Global.Companion.convertToInt(parameters.get(1), -1);
	                    if (intVal != -1) Platform.runLater(() -> Main.mainController.textFieldAdvLoggerPortGprs.setText(String.valueOf(intVal)));
	                }
	            }
	            
	            if (parNum == 0xB1150000L) // MNS_EHTERNET_PORT
	            {
	                if (parameters.size() >= 2) {
	                    int intVal = Global.Companion.convertToInt(parameters.get(1), -1);
	                    if (intVal != -1) Platform.runLater(() -> Main.mainController.textFieldAdvMnsEthernetPort.setText(String.valueOf(intVal)));
	                }
	            }
	            
	            if (parNum == 0xB1160000L) // MNS_WIFI_PORT
	            {
	                if (parameters.size() >= 2) {
	                    int intVal = Global.Companion.convertToInt(parameters.get(1), -1);
	                    if (intVal != -1) Platform.runLater(() -> Main.mainController.textFieldAdvMnsWifiPort.setText(String.valueOf(intVal)));
	                }
	            }
	            
	            // Passed to the controller as a number, which builds its own display.
	            if (parNum == 0xB1170000L) // Customer code
	            {
	                if (parameters.size() >= 2) {
	                    int intVal = Global.Companion.convertToInt(parameters.get(1), -1);
	                    if (intVal != -1) Platform.runLater(() -> Main.mainController.setCustomerCode(intVal));
	                }
	            }

	            if (parNum == 0xB1180000L) // CID reset time
	            {
	                if (parameters.size() >= 2) {
	                    int intVal = Global.Companion.convertToInt(parameters.get(1), -1);
	                    if (intVal != -1) Platform.runLater(() -> Main.mainController.setCidResetTime(intVal));
	                }
	            }
	            
	            if (parNum == 0xB1190000L) // CID heartbeat ethernet
	            {
	                if (parameters.size() >= 2)
	                {
	                    int intVal = Global.Companion.convertToInt(parameters.get(1), -1);
	                    if (intVal != -1) Platform.runLater(() -> Main.mainController.textFieldCidHeartbeatEthernet.setText(String.valueOf(intVal)));
	                }
	            }

	            if (parNum == 0xB11A0000L) // CID heartbeat gprs
	            {
	                if (parameters.size() >= 2)
	                {
	                    int intVal = Global.Companion.convertToInt(parameters.get(1), -1);
	                    if (intVal != -1) Platform.runLater(() -> Main.mainController.textFieldCidHeartbeatGprs.setText(String.valueOf(intVal)));
	                }
	            }

	            if (parNum == 0xB11B0000L) // CID heartbeat wifi
	            {
	                if (parameters.size() >= 2) {
	                    int intVal = Global.Companion.convertToInt(parameters.get(1), -1);
	                    if (intVal != -1) Platform.runLater(() -> Main.mainController.textFieldCidHeartbeatWifi.setText(String.valueOf(intVal)));
	                }
	            }
	            
	            // The value is minutes, converted by Global.minutesToTimeString. Unlike the
	            // neighbouring blocks there is no -1 check, so a bad value still reaches the
	            // converter.
	            if (parNum == 0xB11C0000L) // ALARM_REARM_TIME_FROM
	            {
	                if (parameters.size() >= 2)
	                {
	                    int intVal = Global.Companion.convertToInt(parameters.get(1), -1);
	                	String timeStr = Global.Companion.minutesToTimeString(intVal);
	                    Platform.runLater(() -> Main.mainController.textFieldAlarmRearmTimeFrom.setText(timeStr));
	                }
	            }
	            
	            if (parNum == 0xB11D0000L) // ALARM_REARM_TIME_TO
	            {
	                if (parameters.size() >= 2)
	                {
	                    int intVal = Global.Companion.convertToInt(parameters.get(1), -1);
	                	String timeStr = Global.Companion.minutesToTimeString(intVal);
	                    Platform.runLater(() -> Main.mainController.textFieldAlarmRearmTimeTo.setText(timeStr));
	                }
	            }

	            // Accepts only 0 or 1, and 1 checks the box.
	            if (parNum == 73 || parNum == 0x91060000L)
	            {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strFlag = par.substring(idx1);
	                    try {
	                        int flag = Integer.parseInt(strFlag);
	                        if (flag == 0 || flag == 1) Platform.runLater(() -> Main.mainController.cbAlarmArmePortaAberta.setSelected(flag == 1));
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR 73 - erro na extração do parâmetro");
	                    }
	                }
	            }
	            
	            if (parNum == 74 || parNum == 0x91070000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strSms = par.substring(idx1);
	                    try {
	                        int sms = Integer.parseInt(strSms);
	                        if (sms == 0 || sms == 1)
	                            Platform.runLater(() -> Main.mainController.checkboxSmsArmePortaAberta.setSelected(sms == 1));
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR 74 - erro na extração do parâmetro");
	                    }
	                }
	            }
	            
	            // 75 and 0x4C (76) are consecutive, so the legacy codes from here to 0x50 run 75
	            // to 80 in mixed notation.
	            if (parNum == 75 || parNum == 0xB1010000L)
	            {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strPar = par.substring(idx1);
	                    try {
	                        int intVal = Integer.parseInt(strPar);
	                        // The controller receives the raw integer and decides the display
	                        // itself.
	                        Platform.runLater(() -> Main.mainController.setDevAutomDisp(intVal));
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR 75 - erro na extração do parâmetro");
	                    }
	                }
	            }

	            if (parNum == 0x4C || parNum == 0xB1020000L)
	            {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strPar = par.substring(idx1);
	                    try {
	                        int intVal = Integer.parseInt(strPar);
	                        Platform.runLater(() -> Main.mainController.setDevAutomArme(intVal));
	                    } catch (NumberFormatException e) {
	                        System.out.println("PAR 76 - erro na extração do parâmetro");
	                    }
	                }
	            }

	            // Debug port, shown as the parsed integer with no range check.
	            if (parNum == 0x4D || parNum == 0xB1030000L)
	            {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strPort = par.substring(idx1);
	                    try {
	                        int port = Integer.parseInt(strPort);
	                        Platform.runLater(() -> Main.mainController.textFieldAdvEthernetDebugPort.setText(String.valueOf(port)));
	            		}
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR 77 - erro na extração do port");
	                    }
	                }
	            }

	            // From firmware 5.15, a positive value enables long-range supervision with that
	            // time, and 0 or less disables it and clears the time field. Older firmware shows
	            // the raw value in a single field. version is read when the update runs.
	            if (parNum == 0x4E || parNum == 0xB1040000L)
	            {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strPar = par.substring(idx1);
	                    try {
	                        int intVal = Integer.parseInt(strPar);
	                        Platform.runLater(() -> {
	                        	int version = getVersion();
		                        if (version >= 515)
		                        {
		                            if (intVal > 0) {
		                            	Main.mainController.radioButtonAlarmSupRfLrAtivada.setSelected(true);
		                            	Main.mainController.setTextFieldAlarmSupRfLrTempoValue(intVal);
		                            }
		                            else {
		                            	Main.mainController.radioButtonAlarmSupRfLrDes.setSelected(true);
		                            	Main.mainController.textFieldAlarmSupRfLrTempo.clear();
		                            }
		                        }
		                        else {
			                        Main.mainController.editAlarmTempoAvaria.setText(String.valueOf(intVal));
		                        }
	                    	});
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.printf("PAR %d - erro na extração do parâmetro\n", parNum);
	                    }
	                }
	            }
	            
	            // Both branches compute timezone minus 116, which is used as the combo index: 128
	            // gives 12, 125 gives 9, and 131 gives 15. The index is passed to select without a
	            // range check.
	            if (parNum == 0xA10D0000L)
	            {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strPar = par.substring(idx1);
	                    try {
	                    	int timezone = Integer.parseInt(strPar);
	                    	int idx;
	                    	if (timezone < 128) idx = 12 - (128 - timezone);
	                    	else idx = 12 + (timezone - 128);
		                    Platform.runLater(() -> Main.clockSetController.comboBoxTimeZone.getSelectionModel().select(idx));
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.printf("PAR %d - erro na extração do parâmetro\n", parNum);
	                    }
	                }
	            }
	            
	            // Parsed integer shown in the gate-time field.
	            if (parNum == 0xA10E0000L)
	            {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strPar = par.substring(idx1);
	                    try {
	                        int intVal = Integer.parseInt(strPar);
	                        Platform.runLater(() -> Main.mainController.editAlarmTempoPortao.setText(String.valueOf(intVal)));
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.printf("PAR %d - erro na extração do parâmetro\n", parNum);
	                    }
	                }
	            }

	            // For models whose ordinal is at or above the _V3 constant, NOT_DEFINED included,
	            // the box is checked on 0. Earlier models check it on 1. The model is read when
	            // the update runs.
	            if (parNum == 0x4F || parNum == 0x91080000L)
	            {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strArmeAvaria = par.substring(idx1);
	                    try {
	                        int armeAvaria = Integer.parseInt(strArmeAvaria);
	                        if (armeAvaria == 0 || armeAvaria == 1)
	                            Platform.runLater(() -> {
	                            Model model = getModel();
		                        if (model.ordinal() >= Model.SMARTALARM32_V3.ordinal())
		                        	Main.mainController.cbAlarmArmeAvaria.setSelected(armeAvaria != 1);
		                        else
		                        	Main.mainController.cbAlarmArmeAvaria.setSelected(armeAvaria == 1);
	                        });
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR 79 - erro na extração do parâmetro");
	                    }
	                }
	            }

	            // SMS flag in the same 0-or-1 form as the other SMS blocks.
	            if (parNum == 0x50 || parNum == 0x91090000L)
	            {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strSms = par.substring(idx1);
	                    try {
	                        int sms = Integer.parseInt(strSms);
	                        if (sms == 0 || sms == 1)
	                            Platform.runLater(() -> Main.mainController.checkboxSmsArmeAvaria.setSelected(sms == 1));
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR 80 - erro na extração do parâmetro");
	                    }
	                }
	            }
	            
	            // The device name between quotes fills both the header label and the editable name
	            // field.
	            if (parNum == 0x64 || parNum == 0xE1020000L) // ID
	            {
	                idx1 = par.indexOf(" \"", idx2);
	                if (idx1 != -1) {
	                    idx1 += 2;
	                    idx2 = par.indexOf('\"', idx1);
	                    if (idx2 != -1) {
	                        String strName = par.substring(idx1, idx2);
	                        Platform.runLater(() -> {
		                        Main.mainController.labelName.setText(strName);
		                        Main.mainController.editIdName.setText(strName);
	                        });
	                    }
	                }
	            }
	            
	            // 1 sets and 0 clears both static-address checkboxes, and updateGprsPar is called
	            // only after both are set.
	            if (parNum == 0x910E0000L) // flag DHCP
	            {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1)
	                {
	                    idx1++;
	                    String strGprsStatic = par.substring(idx1);
	                    try
	                    {
	                        int gprsStatic = Integer.parseInt(strGprsStatic);
	                        if (gprsStatic == 0 || gprsStatic == 1)
	                        {
	                            Platform.runLater(() -> {
		                        	if (gprsStatic == 1) {
			                            Main.mainController.cbGprsStaticPar.setSelected(true);
			                            Main.mainController.cbGprsStaticVar.setSelected(true);
		                            }
		                            else {
			                            Main.mainController.cbGprsStaticPar.setSelected(false);
			                            Main.mainController.cbGprsStaticVar.setSelected(false);
		                            }
		                            Main.mainController.updateGprsPar();
	                            });
	                        }
	                    }
	                    catch (NumberFormatException e)
	                    {
	                        System.out.printf("PAR %08X - erro na extração do parâmetro\n", parNum);
	                    }
	                }
	            }

	            // The login is always shown in the Par field. For models whose ordinal is below
	            // the _V3 constant the Var field gets the same text. Otherwise Var is filled only
	            // by code 0x61050000. NOT_DEFINED is last in the enum, so an unknown model does
	            // not copy.
	            if (parNum == 0x65 || parNum == 0xE1030000L) // login GPRS/Ethernet/Wifi
	            {
	                idx1 = par.indexOf(" \"", idx2);
	                if (idx1 != -1)
	                {
	                    idx1 += 2;
	                    idx2 = par.indexOf('\"', idx1);
	                    if (idx2 != -1)
	                    {
	                        String strGprsLogin = par.substring(idx1, idx2);
	                        Platform.runLater(() -> {
		                        Main.mainController.editGprsLoginPar.setText(strGprsLogin);
		                        if (getModel().ordinal() < Model.SMARTALARM32_V3.ordinal())
		                        	Main.mainController.editGprsLoginVar.setText(strGprsLogin);
	                        });
	                    }
	                }
	            }
	            
	            // Fills only the Var login field, independent of the model.
	            if (parNum == 0x61050000L) // login GPRS/Ethernet/Wifi
	            {
	                idx1 = par.indexOf(" \"", idx2);
	                if (idx1 != -1)
	                {
	                    idx1 += 2;
	                    idx2 = par.indexOf('\"', idx1);
	                    if (idx2 != -1)
	                    {
	                        String strGprsLogin = par.substring(idx1, idx2);
	                        Platform.runLater(() -> Main.mainController.editGprsLoginVar.setText(strGprsLogin));
	                    }
	                }
	            }

	            // Password, copied to the Var field under the same model rule as the login.
	            if (parNum == 0x66 || parNum == 0xE1040000L)
	            {
	        		idx1 = par.indexOf(" \"", idx2);
	                if (idx1 != -1)
	                {
	                    idx1 += 2;
	                    idx2 = par.indexOf('\"', idx1);
	                    if (idx2 != -1)
	                    {
	                        String strGprsPsw = par.substring(idx1, idx2);
	                        Platform.runLater(() -> {
		                        Main.mainController.editGprsPswPar.setText(strGprsPsw);
		                        if (getModel().ordinal() < Model.SMARTALARM32_V3.ordinal())
		                        	Main.mainController.editGprsPswVar.setText(strGprsPsw);
	                        });
	                    }
	                }
	            }
	            
	            if (parNum == 0x61060000L) // password GPRS/Ethernet/Wifi
	            {
	                idx1 = par.indexOf(" \"", idx2);
	                if (idx1 != -1)
	                {
	                    idx1 += 2;
	                    idx2 = par.indexOf('\"', idx1);
	                    if (idx2 != -1)
	                    {
	                        String strGprsPsw = par.substring(idx1, idx2);
	                        Platform.runLater(() -> Main.mainController.editGprsPswVar.setText(strGprsPsw));
	                    }
	                }
	            }
	            
	            // APN, copied to the Var field under the same model rule as the login. Code
	            // 0x61070000 below fills Var alone.
	            if (parNum == 0x67 || parNum == 0xE1050000L) // APN
	            {
	                idx1 = par.indexOf(" \"", idx2);
	                if (idx1 != -1)
	                {
	                    idx1 += 2;
	                    idx2 = par.indexOf('\"', idx1);
	                    if (idx2 != -1)
	                    {
	                        String strGprsApn = par.substring(idx1, idx2);
	                        Platform.runLater(() -> {
		                        Main.mainController.editGprsApnPar.setText(strGprsApn);
		                        if (getModel().ordinal() < Model.SMARTALARM32_V3.ordinal())
		                        	Main.mainController.editGprsApnVar.setText(strGprsApn);
	                        });
	                    }
	                }
	            }
	            
	            if (parNum == 0x61070000L) // APN
	            {
	                idx1 = par.indexOf(" \"", idx2);
	                if (idx1 != -1)
	                {
	                    idx1 += 2;
	                    idx2 = par.indexOf('\"', idx1);
	                    if (idx2 != -1)
	                    {
	                        String strGprsApn = par.substring(idx1, idx2);
	                        Platform.runLater(() -> Main.mainController.editGprsApnVar.setText(strGprsApn));
	                    }
	                }
	            }
	            
	            // Server addresses in quotes, 0x6F or 0xE1060000 for the first and 0xE10B0000 for
	            // the second.
	            if (parNum == 0x6F || parNum == 0xE1060000L) // Server 1
	            {
	                idx1 = par.indexOf(" \"", idx2);
	                if (idx1 != -1) {
	                    idx1 += 2;
	                    idx2 = par.indexOf('\"', idx1);
	                    if (idx2 != -1)
	                    {
	                        String strUrl = par.substring(idx1, idx2);
	                        Platform.runLater(() -> Main.mainController.editCidServer1.setText(strUrl));
	                    }
	                }
	            }
	            
	            if (parNum == 0xE10B0000L) // Server 2
	            {
	                idx1 = par.indexOf(" \"", idx2);
	                if (idx1 != -1) {
	                    idx1 += 2;
	                    idx2 = par.indexOf('\"', idx1);
	                    if (idx2 != -1)
	                    {
	                        String strUrl = par.substring(idx1, idx2);
	                        Platform.runLater(() -> Main.mainController.editCidServer2.setText(strUrl));
	                    }
	                }
	            }
	            
	            // Uses the second token from splitMsgParameters, which has its quotes removed and
	            // keeps any spaces that were inside them.
	            if (parNum == 0xE10E0000L && parameters.size() >= 2) // LOG_URL
	            {
	            	Platform.runLater(() -> Main.mainController.textFieldAdvLoggerUrl.setText(parameters.get(1)));
	            }
	            
	            // Port 1, and 0xB1090000 below for port 2. Each is shown as the parsed integer.
	            if (parNum == 0x70 || parNum == 0xB1050000L) // Port 1
	            {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strPort = par.substring(idx1);
	                    try {
	                        int port = Integer.parseInt(strPort);
	                        Platform.runLater(() -> Main.mainController.editCidPort1.setText(String.valueOf(port)));
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR 112 - erro na extração do port");
	                    }
	                }
	            }
	            
	            if (parNum == 0xB1090000L) // Port 2
	            {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strPort = par.substring(idx1);
	                    try {
	                        int port = Integer.parseInt(strPort);
	                        Platform.runLater(() -> Main.mainController.editCidPort2.setText(String.valueOf(port)));
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR B1090000 - erro na extração do port");
	                    }
	                }
	            }
	            
	            if (parNum == 0x71 || parNum == 0xB1060000L) // Cidaccount
	            {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strAccount = par.substring(idx1);
	                    try {
	                        int account = Integer.parseInt(strAccount);
	                        // The account arrives in decimal and is shown as at least four
	                        // uppercase hex digits, so 4660 becomes "1234".
	                        @NonNls String txt1 = "%04X";
	                        String hex = String.format(txt1, account);
	                        Platform.runLater(() -> Main.mainController.editCidAccount.setText(hex));
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR 113 - erro na extração da conta");
	                    }
	                }
	            }
	            
	            if (parNum == 0x72 || parNum == 0xA10A0000L) // Cidproto
	            {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strProto = par.substring(idx1);
	                    try {
	                        int proto = Integer.parseInt(strProto);
	                        // Only 1 and 2 are applied, each selecting one of the two protocol
	                        // buttons.
	                        if (proto == 1 || proto == 2)
	                            Platform.runLater(() -> {
		                        	if (proto == 1) Main.mainController.radiobtnCidProtoGen.setSelected(true);
		                        	else Main.mainController.radiobtnCidProtoVetti.setSelected(true);
	                            });
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR 114 - erro na extração do protocolo Contact ID");
	                    }
	                }
	            }
	            if (parNum == 115 || parNum == 0xB1070000L) // Cidintervalo
	            {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1)
	                {
	                    idx1++;
	                    String strInterval = par.substring(idx1);
	                    try {
	                        int interval = Integer.parseInt(strInterval);
	                        Platform.runLater(() -> Main.mainController.editCidInterval.setText(String.valueOf(interval)));
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR 115 - erro na extração do intervalo");
	                    }
	                }
	            }

	            if (parNum == 116 || parNum == 0xF1010000L) // IP address
	            {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1)
	                {
	                    idx1++;
	                    String ip = par.substring(idx1);
	                    if (ip.length() >= 7 && ip.length() <= 15) {
	                        Platform.runLater(() -> {
		                    	Main.mainController.editIpAddrPar.setText(ip);
		                        if (getModel().ordinal() < Model.SMARTALARM32_V3.ordinal()) Main.mainController.editIpAddrVar.setText(ip);
	                        });
	                    }
	                }
	            }
	            
	            // The 0x7101xxxx codes fill only the Var fields, for address, gateway, mask and
	            // DNS in turn.
	            if (parNum == 0x71010000L) // IP address
	            {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1)
	                {
	                    idx1++;
	                    String ip = par.substring(idx1);
	                    if (ip.length() >= 7 && ip.length() <= 15) {
	                        Platform.runLater(() -> Main.mainController.editIpAddrVar.setText(ip));
	                    }
	                }
	            }

	            if (parNum == 117 || parNum == 0xF1020000L) // ip gateway
	            {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1)
	                {
	                    idx1++;
	                    String ip = par.substring(idx1);
	                    if (ip.length() >= 7 && ip.length() <= 15) {
	                        Platform.runLater(() -> {
		                    	Main.mainController.editIpGatewayPar.setText(ip);
		                        if (getModel().ordinal() < Model.SMARTALARM32_V3.ordinal()) Main.mainController.editIpGatewayVar.setText(ip);
	                        });
	                    }
	                }
	            }
	            
	            if (parNum == 0x71020000L) // ip gateway
	            {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String ip = par.substring(idx1);
	                    if (ip.length() >= 7 && ip.length() <= 15) {
	                        Platform.runLater(() -> Main.mainController.editIpGatewayVar.setText(ip));
	                    }
	                }
	            }
	            
	            if (parNum == 118 || parNum == 0xF1030000L) { // ip máscara de rede
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1)
	                {
	                    idx1++;
	                    String ip = par.substring(idx1);
	                    if (ip.length() >= 7 && ip.length() <= 15) {
	                        Platform.runLater(() -> {
		                        Main.mainController.editIpMaskPar.setText(ip);
		                        if (getModel().ordinal() < Model.SMARTALARM32_V3.ordinal()) Main.mainController.editIpMaskVar.setText(ip);
	                        });
	                    }
	                }
	            }

	            if (parNum == 0x71030000L) { // máscara de rede
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1)
	                {
	                    idx1++;
	                    String ip = par.substring(idx1);
	                    if (ip.length() >= 7 && ip.length() <= 15) {
	                        Platform.runLater(() -> { 
	                    		Main.mainController.editIpMaskVar.setText(ip); 
	                        });
	                    }
	                }
	            }
	            
	            if (parNum == 119 || parNum == 0xF1040000L) // ip dns
	            {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String ip = par.substring(idx1);
	                    if (ip.length() >= 7 && ip.length() <= 15) {
	                        Platform.runLater(() -> {
		                    	Main.mainController.editIpDnsPar.setText(ip);
		                        if (getModel().ordinal() < Model.SMARTALARM32_V3.ordinal()) Main.mainController.editIpDnsVar.setText(ip);
	                        });
	                    }
	                }
	            }

	            if (parNum == 0x71040000L) // ip dns
	            {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String ip = par.substring(idx1);
	                    if (ip.length() >= 7 && ip.length() <= 15) {
	                        Platform.runLater(() -> Main.mainController.editIpDnsVar.setText(ip));
	                    }
	                }
	            }

	            // Two more dotted addresses with the same length check, each filling a single
	            // field.
	            if (parNum == 0xF1060000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String ip = par.substring(idx1);
	                    if (ip.length() >= 7 && ip.length() <= 15) {
	                        Platform.runLater(() -> Main.mainController.textFieldAdvMnsEthernetIp.setText(ip));
	                    }
	                }
	            }

	            if (parNum == 0xF1070000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String ip = par.substring(idx1);
	                    if (ip.length() >= 7 && ip.length() <= 15) {
	                        Platform.runLater(() -> Main.mainController.textFieldAdvMnsWifiIp.setText(ip));
	                    }
	                }
	            }
	            // Modo de IP (estático/dinâmico)
	            if (parNum == 0x78 || parNum == 0x910A0000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strGprsStatic = par.substring(idx1);
	                    try {
	                        int gprsStatic = Integer.parseInt(strGprsStatic);
	                        if (gprsStatic == 0 || gprsStatic == 1) Platform.runLater(() -> {
	                        	if (gprsStatic == 0) {
		                            Main.mainController.cbIpStaticPar.setSelected(false);
		                            Main.mainController.cbIpStaticVar.setSelected(false);
	                            }
	                            else {
		                            Main.mainController.cbIpStaticPar.setSelected(true);
		                            Main.mainController.cbIpStaticVar.setSelected(true);
	                            }
	                            Main.mainController.updateIpPar();
	                        });
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.println("PAR 120 - erro na extração da configuração IP");
	                    }
	                }
	            }

	            // Quoted network name and password, in the same quote-delimited form as the other
	            // text codes.
	            if (parNum == 0x82 || parNum == 0xE1070000L) { // SSID da rede Wi-Fi
	                idx1 = par.indexOf(" \"", idx2);
	                if (idx1 != -1)
	                {
	                    idx1 += 2;
	                    idx2 = par.indexOf('\"', idx1);
	                    if (idx2 != -1) {
	                        String strWifiStSsid = par.substring(idx1, idx2);
	                        Platform.runLater(() -> Main.mainController.editWifiStSsid.setText(strWifiStSsid));
	                    }
	                }
	            }
	            
	            if (parNum == 0x83 || parNum == 0xE1080000L) {
	                idx1 = par.indexOf(" \"", idx2);
	                if (idx1 != -1) {
	                    idx1 += 2;
	                    idx2 = par.indexOf('\"', idx1);
	                    if (idx2 != -1) {
	                        String strWifiStPsw = par.substring(idx1, idx2);
	                        Platform.runLater(() -> Main.mainController.editWifiStPsw.setText(strWifiStPsw));
	                    }
	                }
	            }

	            if (parNum == 0x84 || parNum == 0xE1090000L) { // SSID do Access Point Wi-Fi
	                idx1 = par.indexOf(" \"", idx2);
	                if (idx1 != -1)
                {
                    idx1 += 2;
                    idx2 = par.indexOf('\"', idx1);
                    if (idx2 != -1) {
                        String strWifiApSsid = par.substring(idx1, idx2);
                        Platform.runLater(() -> Main.mainController.editWifiApSsid.setText(strWifiApSsid));
                    }
                }
	            }
	            if (parNum == 0x85 || parNum == 0xE10A0000L) {
	                idx1 = par.indexOf(" \"", idx2);
	                if (idx1 != -1)
                {
                    idx1 += 2;
                    idx2 = par.indexOf('\"', idx1);
                    if (idx2 != -1) {
                        String strWifiApPsw = par.substring(idx1, idx2);
                        Platform.runLater(() -> Main.mainController.editWifiApPsw.setText(strWifiApPsw));
                    }
                }
	            }
	            // Quotes are stripped before parsing, so the channel can arrive quoted or bare.
	            if (parNum == 0x86 || parNum == 0xA10B0000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strPar = par.substring(idx1);
	                    strPar = strPar.replace("\"", "");
	                    try {
	                        int intVal = Integer.parseInt(strPar);
                        Platform.runLater(() -> Main.mainController.editWifiApChannel.setText(String.valueOf(intVal)));
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.printf("PAR %d - erro na extração do parâmetro\n", parNum);
	                    }
	                }
	            }
	            if (parNum == 0x87 || parNum == 0xA10C0000L) {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strPar = par.substring(idx1);
	                    strPar = strPar.replace("\"", "");
	                    try {
	                        int intVal = Integer.parseInt(strPar);
	                        // Only 0, 2, 3 and 4 are applied, and 4 falls to the last else. 1 and
	                        // every other value are ignored.
	                        if (intVal == 0 || intVal == 2 || intVal == 3 || intVal == 4)
	                        {
	                            Platform.runLater(() -> {
		                    	if (intVal == 0) Main.mainController.rbWifiApEncryptOpen.setSelected(true);
		                    	else if (intVal == 2) Main.mainController.rbWifiApEncryptWpa.setSelected(true);
		                    	else if (intVal == 3) Main.mainController.rbWifiApEncryptWpa2.setSelected(true);
								else Main.mainController.rbWifiApEncryptWpaWpa2.setSelected(true);
	                        	});
	                        }
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.printf("PAR %d - erro na extração do parâmetro\n", parNum);
	                    }
	                }
	            }
	            if (parNum == 0x88 || parNum == 0xB1080000L)
	            {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1)
	                {
	                    idx1++;
	                    String strPort = par.substring(idx1);
	                    try {
	                        int port = Integer.parseInt(strPort);
	                        Platform.runLater(() -> Main.mainController.textFieldAdvWifiDebugPort.setText(String.valueOf(port)));
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.printf("PAR %d - erro na extração do port\n", parNum);
	                    }
	                }
	            }
	            
	            // Fourteen schedule entries, from 0xC1010000 to 0xC10E0000. In the decimal value,
	            // the low 16 bits are minutes since midnight and bits 16 to 21 are partitions 1 to
	            // 6. Example: 197148 is 0x3021C, which is 540 minutes, so 09:00 with partitions 1
	            // and 2.
	            if (parNum >= 0xC1010000L && parNum <= 0xC10E0000L) // Horários de arme e desarme
	            {
	                idx1 = par.indexOf(" ", idx2);
	                if (idx1 != -1) {
	                    idx1++;
	                    String strVal = par.substring(idx1);
	                    try {
	                        int val = Integer.parseInt(strVal);
	                        int time = val & 0xFFFF;
	                        int hour, min;
	                        // A time of 1440 minutes or more is reported and shown as 00:00
	                        // instead of being rejected.
	                        if (time >= 1440) {
	                            System.out.printf("PAR %08X - horário inválido\n", parNum);
	                            hour = 0;
	                            min = 0;
	                        }
	                        else {
		                        hour = time / 60;
		                        min = time % 60;
	                        }
	                        // The cast happens before the shift, so the difference is shifted
	                        // right by 16, giving 0 to 13. Indexes 0 to 6 are arming slots and 7
	                        // to 13 are disarming slots 0 to 6, so 0xC1080000 is disarm slot 0.
	                        int parIndex = (int) (parNum - 0xC1010000L) >> 16;
	                        boolean part1 = (val & 0x10000) != 0;
	                        boolean part2 = (val & 0x20000) != 0;
	                        boolean part3 = (val & 0x40000) != 0;
	                        boolean part4 = (val & 0x80000) != 0;
	                        boolean part5 = (val & 0x100000) != 0;
	                        boolean part6 = (val & 0x200000) != 0;

	                        Platform.runLater(() -> {
	                        	@NonNls String txt1 = "%02d:%02d";
			                    if (parIndex < 7) {
			                    	Main.armeProgController.editArmeProg[parIndex].setText(String.format(txt1, hour, min));
			                    	Main.armeProgController.cbArmeProg[parIndex][0].setSelected(part1);
			                    	Main.armeProgController.cbArmeProg[parIndex][1].setSelected(part2);
			                    	Main.armeProgController.cbArmeProg[parIndex][2].setSelected(part3);
			                    	Main.armeProgController.cbArmeProg[parIndex][3].setSelected(part4);
			                    	Main.armeProgController.cbArmeProg[parIndex][4].setSelected(part5);
			                    	Main.armeProgController.cbArmeProg[parIndex][5].setSelected(part6);
			                    }
			                    else {
			                    	Main.armeProgController.editDesarmeProg[parIndex - 7].setText(String.format(txt1, hour, min));
			                    	Main.armeProgController.cbDesarmeProg[parIndex - 7][0].setSelected(part1);
			                    	Main.armeProgController.cbDesarmeProg[parIndex - 7][1].setSelected(part2);
			                    	Main.armeProgController.cbDesarmeProg[parIndex - 7][2].setSelected(part3);
			                    	Main.armeProgController.cbDesarmeProg[parIndex - 7][3].setSelected(part4);
			                    	Main.armeProgController.cbDesarmeProg[parIndex - 7][4].setSelected(part5);
			                    	Main.armeProgController.cbDesarmeProg[parIndex - 7][5].setSelected(part6);
			                    }
		                    });
	                    }
	                    catch (NumberFormatException e) {
	                        System.out.printf("PAR %08X - erro na extração do parâmetro\n", parNum);
	                    }
	                }
	            }
            }
            catch (NumberFormatException e) {
            	System.out.println("PAR - erro na extração do código");
            }
        }
    }
    
    /**
     * Splits a reply body on single spaces but keeps double-quoted phrases together, then removes
     * every quote character. Example: PAR E1020000 "My house" yields PAR, E1020000 and My house.
     * Outside quotes, repeated spaces produce empty entries. An unbalanced quote joins the rest of
     * the message into one entry.
     */
    public static ArrayList<String> splitMsgParameters(String strMsg) {
    	ArrayList<String> splittedMsg = new ArrayList<>();
        boolean flagQuote = false;
        
        String[] msgArray = strMsg.split(" ");
        for (String msg : msgArray) {
            String msgTrimmed = msg.trim();

            // The join test uses the state left by the previous token. So the token that opens a
            // quote starts a new entry, and the token that closes it is still appended.
            if (flagQuote) {
	            int last = splittedMsg.size() - 1;
	            splittedMsg.set(last, splittedMsg.get(last) + " " + msgTrimmed);
            }
            else splittedMsg.add(msgTrimmed);
            
            // Each double quote in the token flips the state, so a token holding both quotes, like
            // "x", leaves it unchanged.
            int idx = 0;
            do {
            	idx = msgTrimmed.indexOf('\"', idx);
	            if (idx != -1) {
	            	++idx;
	            	flagQuote = !flagQuote;
	            }
            } while (idx != -1);
        }
        // Quotes are removed only after joining, because the join depends on seeing them.
        splittedMsg.replaceAll(s -> s.replace("\"", ""));
        return splittedMsg;
    }
    
    /**
     * Entry point for every received message. It returns true when the message was consumed. A
     * pending legacy capture is checked first. Otherwise the message must look like "[Rnnn CMD
     * ...]" with nnn equal to the current sequence, and the command word picks a handler. Most
     * handlers drop the answered command from the queue first. ERR, PSW and APP do not drop it
     * here. A mismatched sequence, an unknown command or bad framing return false.
     */
    public static boolean handleMsg(Source source, String strMsg) {
    	// Index 5 is just past "[R" and the three sequence digits. The loop below skips spaces
    	// from there to the command word.
    	int idx1 = 5;
        boolean flagHandled = false;
        // Recorded before any check, so even an ignored message switches timeout, isUDP and isTCP
        // to its interface.
        lastInterfaceUsed = source;
        
        // With a capture pending, any message of 33 characters or more is treated as one log
        // record and the queue head is removed. A shorter message cancels the capture and is
        // parsed normally.
        if (flagLegacyCmdLog && strMsg.length() >= 33) {
        	flagLegacyCmdLog = false;
        	Comm.cmd(Comm.Action.DELETE, "", 0);
        	handleLog(strMsg);
        	flagHandled = true;
        }
        else {
        	flagLegacyCmdLog = false;
        	// Needs at least eight characters, with '[' first, 'R' second and ']' last. Anything
        	// else falls through to false.
        	if (strMsg.length() >= 8 && (strMsg.charAt(0) == '[') && (strMsg.charAt(strMsg.length()-1) == ']') && (strMsg.charAt(1) == 'R')) {
	            // Characters 2 to 4 must be decimal digits, or Integer.parseInt throws
	            // NumberFormatException out of handleMsg. "[R042 PAR A1010000 3]" is accepted only
	            // while txSeq is 42.
	            if (Integer.parseInt(strMsg.substring(2,5)) == Comm.getTxSeq()) {
	                // The body from index 6 leaves out the header and the closing bracket. After
	                // the split, the command word is removed, so the list starts at the first
	                // argument: [A1010000, 3].
	                String strBody = strMsg.substring(6, strMsg.length() - 1);
	                ArrayList<String> msgParameters = splitMsgParameters(strBody);
	                msgParameters.remove(0);

	                // Skips spaces after the sequence digits. The closing ']' guarantees the loop
	                // stops inside the string.
	                while (strMsg.charAt(idx1) == ' ') {
	                    ++idx1;
	                    if (idx1 >= strMsg.length()) break;
	                }

	                if (idx1 < strMsg.length()) {
	                    int idx2 = strMsg.indexOf(' ', idx1);
	                    if (idx2 == -1) idx2 = strMsg.length() - 1; // resposta sem parâmetros, ex. [R012 DCN]
	                    // par runs from the space after the command word to the end, minus the
	                    // closing bracket and trimmed, so it becomes "A1010000 3". For a reply
	                    // without parameters it is empty.
	                    String extractedCmd = strMsg.substring(idx1, idx2);
	                    String par = strMsg.substring(idx2);
	                    par = par.substring(0, par.length() - 1);
	                    par = par.trim();

	                    // Command words are matched ignoring case. A word not listed here leaves
	                    // the queue unchanged and returns false.
	                    if (extractedCmd.equalsIgnoreCase("ERR")) {
	                    	handleErr(source, par);
	                        flagHandled = true;
	                        return flagHandled;
	                    }
	                    else if (extractedCmd.equalsIgnoreCase("CMD")) {
	                    	// Each handled reply removes the queue head before parsing, so the
	                    	// next EXTRACT frames the following command even if the parser then
	                    	// fails.
	                    	Comm.cmd(Comm.Action.DELETE, "", 0);
	                    	handleCmd(msgParameters, par);
	                        flagHandled = true;
	                        return flagHandled;
	                    }
	                    else if (extractedCmd.equalsIgnoreCase("PAR")) {
	                    	Comm.cmd(Comm.Action.DELETE, "", 0);
		            		handlePar(source, msgParameters, par);
	                        flagHandled = true;
	                        return flagHandled;
	                    }
	                    else if (extractedCmd.equalsIgnoreCase("ID")) {
	                    	Comm.cmd(Comm.Action.DELETE, "", 0);
	                        flagHandled = true;
	                        
	                        handleId(source, par);
	                        return flagHandled;
	                    }
	                    else if (extractedCmd.equalsIgnoreCase("BDS")) {
	                    	Comm.cmd(Comm.Action.DELETE, "", 0);
	                        flagHandled = true;
	                        
	                        handleBds(par);
	                        return flagHandled;
	                    }
	                    else if (extractedCmd.equalsIgnoreCase("BD")) {
	                    	Comm.cmd(Comm.Action.DELETE, "", 0);
	                    	handleBd(par);
	                        flagHandled = true;
	                        return flagHandled;
	                    }
	                    else if (extractedCmd.equalsIgnoreCase("CE")) {
	                    	Comm.cmd(Comm.Action.DELETE, "", 0);
	                    	
	                    	handleCe(par);
	                        flagHandled = true;
	                        return flagHandled;
	                    }
	                    else if (extractedCmd.equalsIgnoreCase("USER")) {
	                    	Comm.cmd(Comm.Action.DELETE, "", 0);
	            			handleUser(msgParameters, par);
	                        flagHandled = true;
	                        return flagHandled;
	                    }
	                    else if (extractedCmd.equalsIgnoreCase("AGENDA")) {
	                    	Comm.cmd(Comm.Action.DELETE, "", 0);
	            			handleAgenda(msgParameters, par);
	                        flagHandled = true;
	                        return flagHandled;
	                    }
	                    else if (extractedCmd.equalsIgnoreCase("FERIADO")) {
	                    	Comm.cmd(Comm.Action.DELETE, "", 0);
	            			handleFeriado(msgParameters, par);
	                        flagHandled = true;
	                        return flagHandled;
	                    }
	                    else if (extractedCmd.equalsIgnoreCase("STAT")) {
	                    	Comm.cmd(Comm.Action.DELETE, "", 0);
	                        
	                        handleStat(msgParameters);
	                        flagHandled = true;
	                        return flagHandled;
	                    }
	                    else if (extractedCmd.equalsIgnoreCase("INFO")) {
	                    	Comm.cmd(Comm.Action.DELETE, "", 0);
	                        flagHandled = true;
	                        
	                        handleInfo(par);
	                        return flagHandled;
	                    }
	                    else if (extractedCmd.equalsIgnoreCase("PSW")) {
	                    	handlePsw(source, par);
	                        flagHandled = true;
	                        return flagHandled;
	                    }
	                    else if (extractedCmd.equalsIgnoreCase("APP")) {
	                    	handleApp(source, msgParameters);
	                        flagHandled = true;
	                        return flagHandled;
	                    }
	                    else if (extractedCmd.equalsIgnoreCase("LOG")) {
	                    	// The command is consumed and dequeued here without reading the text.
	                    	// Only the legacy capture path passes log text to handleLog.
	                    	Comm.cmd(Comm.Action.DELETE, "", 0);
	                        flagHandled = true;
	                        
	                        return flagHandled;
	                    }
	                    else if (extractedCmd.equalsIgnoreCase("LOGX")) {
	                    	Comm.cmd(Comm.Action.DELETE, "", 0);
	                        flagHandled = true;

	                        handleLogx(msgParameters);
	                        return flagHandled;
	                    }
	                    else if (extractedCmd.equalsIgnoreCase("DCN")) {
	                    	Comm.cmd(Comm.Action.DELETE, "", 0);
	                        flagHandled = true;
	                        
	                        return flagHandled;
	                    }
	                    else if (extractedCmd.equalsIgnoreCase("LOCAL")) {
	                    	Comm.cmd(Comm.Action.DELETE, "", 0);
	                    	flagHandled = true;
	                        
	                    	handleLocal(msgParameters);
	                        return flagHandled;
	                    }
	                }
                }
                else {
	            	// A sequence mismatch returns false without touching the queue, so a late
	            	// reply to an earlier frame cannot dequeue the current command.
	            	return flagHandled;
                }
            }
        }
        return flagHandled;
    }
}
