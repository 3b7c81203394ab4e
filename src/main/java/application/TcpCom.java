/*
 * Runs the client side of a framed TCP link to a monitoring server on its own thread. The thread
 * waits for a connect request, opens the socket, sends a login frame, and then polls for incoming
 * bytes. It splits those bytes into frames, checks them, and dispatches them by ID. It also sends
 * the password, queued commands, keep-alives and a closing command. Each frame is STX 2, a LEN
 * byte equal to total size minus one, an ID byte, the payload and a CRC-8. Other threads request
 * connect and disconnect through volatile flags, and the password state is static and set through
 * static hooks. The flag flagWaitingResp allows only one awaited reply at a time, and screen
 * updates go through Platform.runLater.
 */
package application;

import controller.TcpDialogController;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.application.Platform;

import org.jetbrains.annotations.NonNls;

import util.AppCfg;
import util.ReturnValue;

public class TcpCom extends Thread {
	/**
	 * Static, so each new instance replaces the bundle for all instances.
	 */
	private static ResourceBundle resourceBundle;
	
	/**
	 * True from the moment a connect request is taken up until that attempt ends, including while
	 * the socket is still opening.
	 */
	private volatile boolean flagConnected;
	/**
	 * Static and cleared after every connection, so each new session must get the password
	 * accepted again through pswAccepted.
	 */
	private static volatile boolean flagPswAccepted;
	/**
	 * While true, nothing else is sent: no password, no queued command and no keep-alive. It is
	 * cleared when a keep-alive, login or data frame arrives, or the connection is dropped once
	 * timeoutValWaitingResp passes.
	 */
	private static volatile boolean flagWaitingResp;
	private volatile boolean flagActionConnect;
	private volatile boolean flagActionDisconnect;
	/**
	 * Allocated when run starts and reused for every outgoing frame; all sends happen on this
	 * thread.
	 */
	private byte[] txBuf;
	private long tmrWaitingResp;
	private long timeoutValWaitingResp;
	private DataOutputStream myDataOutputStream;
	
	/**
	 * Loads the status texts in the configured language and country.
	 */
	TcpCom() {
		resourceBundle=ResourceBundle.getBundle("res.strings", new Locale(AppCfg.getLanguage(),
																		  AppCfg.getCountry()));
	}
	
	public boolean isConnected() {
		return flagConnected;
	}
	
	public static boolean isPswAccepted() {
		return flagPswAccepted;
	}
	
	/**
	 * Only raises a request; the run loop polls for it every 10 ms and clears it when it starts
	 * the attempt.
	 */
	public void connect() {
		flagActionConnect=true;
	}
	
	/**
	 * Read by the session loop, which then sends the closing command and waits for the queue to
	 * drain.
	 */
	public void disconnect() {
		flagActionDisconnect=true;
	}
	
	/**
	 * CRC-8 with polynomial 0x07 and start value 0. It covers bytes 1 to len-2, so it skips the
	 * STX and the CRC byte itself. Example: len 3 with buf[1]=1 shifts 0x01 left seven times to
	 * 0x80, then the eighth step gives 0x00^0x07 = 0x07.
	 */
	public static int calcCrc(byte[] buf, int len) {
		int crc=0;
		int data;
		int i;
		
		for (int idx=1; idx<(len - 1); idx++) {
			data=buf[idx] & 0xff;
			crc=crc ^ data;
			crc=crc & 0xff;
			
			for (i=0; i<8; i++) {
				// If the top bit is set, shift it out and XOR the polynomial; the mask keeps the
				// value in 8 bits.
				if ((crc & 0x80) != 0) crc=((crc << 1) & 0xff) ^ 0x07;
				else crc<<=1;
				crc=crc & 0xff;
			}
		}
		
		return crc;
	}
	
	/**
	 * A frame is valid when it has at least 4 bytes, fits in buf, starts with STX 2, has a LEN
	 * byte of len-1, and ends with the CRC that calcCrc gives.
	 */
	private boolean checkMsg(byte[] buf, int len) {
		boolean flagValid=false;
		int crcMsg;
		int crcCalc;
		
		//verificar integridade STX, LEN e CRC
		if ((len >= 4) && (len <= buf.length) && ((buf[0] & 0xff) == 2)) {
			if ((buf[1] & 0xff) == (len - 1)) {
				crcMsg=buf[len - 1] & 0xff;
				crcCalc=calcCrc(buf, len);
				if (crcMsg == crcCalc) flagValid=true;
			}
		}
		
		return flagValid;
	}
	
	/**
	 * Wraps a text command in a data frame with ID 0xAC and sends it. A timeout above zero starts
	 * the wait for a reply; zero sends it without waiting.
	 */
	private void txCmd(String strCmd, long timeout) {
		String[] arrayStr = strCmd.split(" ");
		if (arrayStr.length >= 3) {
			// A command whose second word is LOG and whose third word is not DEL also calls
			// Comm.legacyCmdLog before being sent.
			if (arrayStr[1].equals("LOG") && !arrayStr[2].equals("DEL")) {
				Comm.legacyCmdLog();
			}
		}
		// Frame size is len+4. Example: "ID" gives STX, LEN 5, 0xAC, 'I', 'D' and the CRC at index
		// 5, which covers indexes 1 to 4.
		int len=strCmd.length();
		byte[] auxBuf=strCmd.getBytes();
		
		//STX
		txBuf[0]=2;
		//length
		txBuf[1]=(byte) (len + 3);
		//ID
		txBuf[2]=(byte) 0xac;
		//command in ASCII
		System.arraycopy(auxBuf, 0, txBuf, 3, len);
		//CRC
		txBuf[len + 3]=(byte) calcCrc(txBuf, len + 4);
		
		// A failed write is only printed here; the connection stays open until the reply timeout
		// closes it.
		try {
			myDataOutputStream.write(txBuf, 0, len + 4);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if (timeout > 0) {
			flagWaitingResp=true;
			tmrWaitingResp=System.currentTimeMillis();
			timeoutValWaitingResp=timeout;
		}
		
		Comm.showDebugPacket("TCP TX>", txBuf, len + 4, Comm.DebugFormat.BINASCII, 3, 1, false, null);
	}
	
	/**
	 * The outer loop idles every 10 ms until a connect request arrives, runs one session, resets
	 * the session flags and repeats. It stops once AppCfg.isEndOfApp is true.
	 */
	public void run() {
		Socket mySocket;
		InetAddress inetAddress=null;
		InputStream myInputStream;
		OutputStream myOutputStream;
		DataInputStream myDataInputStream;
		long tmrKeepAlive;
		// Receive buffer; the bytes of a partial frame stay at its start until the rest arrives.
		byte[] rxBuf=new byte[1500];
		boolean flagEndOfApp;
		boolean flagLogged=false;
		boolean flagDisconnectSend;
		boolean flagTimeoutEndOfApp;
		long tmrEndOfApp;
		long difTimer;
		ReturnValue retVal;
		boolean flagTimeout;
		boolean flagCloseConnection;
		
		txBuf=new byte[1500];
		flagConnected=false;
		flagPswAccepted=false;
		flagWaitingResp=false;
		System.out.println("*** TCP thread start");
		
		while (true) {
			flagEndOfApp=false;
			flagDisconnectSend=false;
			flagTimeoutEndOfApp=false;
			tmrEndOfApp=0;
			
			// The request is cleared at once, so a second connect() during a session starts
			// another attempt only after this one ends.
			if (flagActionConnect) {
				flagConnected=true;
				flagActionConnect=false;
				flagTimeout=false;
				flagCloseConnection=false;
				
				try {
					// Throws UnknownHostException when the name can't be resolved, which is
					// handled by the outermost catch.
					inetAddress=InetAddress.getByName(AppCfg.getRemoteUrl());
					String strDebug=String.format("------- - ***** Conectando ao servidor de monitoramento (%s:%d)\r\n",
												  inetAddress.toString(),
												  AppCfg.getRemotePortAsInteger());
					AppCfg.showDebugString(strDebug);
					
					try {
						mySocket=new Socket(inetAddress, AppCfg.getRemotePortAsInteger());
						tmrKeepAlive=System.currentTimeMillis(); //keep-alive timer
						strDebug=String.format("------- - ***** Conectado ao servidor de monitoramento (%s:%d)\r\n\r\n",
											   inetAddress,
											   AppCfg.getRemotePortAsInteger());
						AppCfg.showDebugString(strDebug);
						
						//declara streams
						myInputStream=mySocket.getInputStream();
						myDataInputStream=new DataInputStream(myInputStream);
						myOutputStream=mySocket.getOutputStream();
						myDataOutputStream=new DataOutputStream(myOutputStream);
						
						//envio do login
						//STX
						txBuf[0]=2;
						//length
						txBuf[1]=(byte) (42 - 1);
						//ID
						txBuf[2]=(byte) 0xaa;
						//MAC
						byte[] mac=AppCfg.getRemoteMacAsByte();
						// Login frame is 42 bytes: STX, LEN 41, ID 0xAA, 6 MAC bytes, a 32-byte
						// SHA-256 digest at index 9, and the CRC at index 41.
						txBuf[3]=mac[0];
						txBuf[4]=mac[1];
						txBuf[5]=mac[2];
						txBuf[6]=mac[3];
						txBuf[7]=mac[4];
						txBuf[8]=mac[5];
						//hash do MAC + conta
						try {
							byte[] inputHash=new byte[8];
							inputHash[0]=mac[0];
							inputHash[1]=mac[1];
							inputHash[2]=mac[2];
							inputHash[3]=mac[3];
							inputHash[4]=mac[4];
							inputHash[5]=mac[5];
							// The hash input is the MAC followed by the low 16 bits of the
							// account, high byte first; account 0x1234 adds 0x12 then 0x34.
							inputHash[6]=(byte) ((AppCfg.getRemoteAccountAsInt() & 0xff00) >> 8);
							inputHash[7]=(byte) (AppCfg.getRemoteAccountAsInt() & 0x00ff);
							
							MessageDigest digest=MessageDigest.getInstance("SHA-256");
							byte[] encodedHash=digest.digest(inputHash);
							System.arraycopy(encodedHash, 0, txBuf, 9, encodedHash.length);
							//CRC
							txBuf[41]=(byte) calcCrc(txBuf, 42);
							myDataOutputStream.write(txBuf, 0, 42);
							Comm.showDebugPacket("TCP TX>", txBuf, 42, Comm.DebugFormat.BIN, 0, 0, false, "login");
							// The login reply is awaited with the TCP timeout; without a reply the
							// session ends through flagTimeout.
							flagWaitingResp=true;
							tmrWaitingResp=System.currentTimeMillis();
							timeoutValWaitingResp=AppCfg.getTimeoutTcpAsInteger();
						} catch (NoSuchAlgorithmException e) {
							e.printStackTrace();
						}
						
						int rxLen=0;
						while (true) {
							// Reads only what is already available, so the loop never blocks and
							// can keep checking timers and requests every 10 ms.
							if (myDataInputStream.available() > 0) rxLen+=myDataInputStream.read(rxBuf, rxLen, rxBuf.length - rxLen);
							//um pacote por vez, com o tamanho dado pelo byte LEN (pode chegar em partes ou junto de outro)
							int numOfBytes=(rxLen >= 2) ? (rxBuf[1] & 0xff) + 1 : 0;
							
							// Waits until the whole frame given by LEN has arrived. Example: with
							// 10 bytes buffered and LEN 3, a 4-byte frame is handled and 6 bytes
							// remain.
							if (numOfBytes > 0 && rxLen >= numOfBytes) {
								boolean flagValid=checkMsg(rxBuf, numOfBytes);
								
								if (flagValid) {
									// IDs 171, 170 and 172 are the keep-alive, login and data
									// replies; any of them clears the wait. Other IDs are only
									// logged.
									switch (rxBuf[2] & 0xff) {
										case 171: //keep-alive
											Comm.showDebugPacket("TCP RX>", rxBuf, numOfBytes, Comm.DebugFormat.BIN,
																 0, 0, true, "keep-alive");
											flagWaitingResp=false; //libera recepcao
											break;
										
										case 170: //login
											flagWaitingResp=false; //libera recepcao
											Comm.showDebugPacket("TCP RX>", rxBuf, numOfBytes, Comm.DebugFormat.BIN,
																 0, 0, true, "login");
											
											String strStatus;
											// Status byte 128 means the login was accepted and
											// sends the first queued command. The codes 141, 142
											// and 143, and any other value, close the session.
											switch (rxBuf[3] & 0xff) {
												case 128: //login aceito
													flagLogged=true;
													if (AppCfg.getConfigLimit128()) {
														Comm.cmd(Comm.Action.TX, "PAR 61010000", AppCfg.getTimeoutTcpAsInteger());
													} else {
														Comm.cmd(Comm.Action.TX, "ID", AppCfg.getTimeoutTcpAsInteger());
													}
													strStatus=resourceBundle.getString("conectado");
													break;
												
												case 141: //central nao cadastrada
													flagCloseConnection=true;
													strStatus=resourceBundle.getString("conexao_recusada_central_nao_cadastrada");
													break;
												
												case 142: //central offline
													flagCloseConnection=true;
													strStatus=resourceBundle.getString("conexao_recusada_central_offline");
													break;
												
												case 143: //hash invalido
													flagCloseConnection=true;
													strStatus=resourceBundle.getString("conexao_recusada_hash_invalido");
													break;
												
												default:
													flagCloseConnection=true;
													strStatus=resourceBundle.getString("falha_na_conexao");
													break;
											}
											
											if (flagCloseConnection) {
												strDebug=String.format("------- - ***** %s (%s:%d)\r\n\r\n",
																	   strStatus, inetAddress, AppCfg.getRemotePortAsInteger());
												AppCfg.showDebugString(strDebug);
											}
											// A final copy lets the lambda, which runs later on
											// the FX thread, read the result.
											final boolean flagFailed=flagCloseConnection;
											
											Platform.runLater(() -> {
												if (flagFailed) {
													Main.tcpDialogController.updateStatus(strStatus, TcpDialogController.Action.FAILED);
												} else {
													Main.tcpDialogController.updateStatus(strStatus, TcpDialogController.Action.CONNECTED);
												}
											});
											break;
										
										case 172: //dados
											flagWaitingResp=false; //libera recepcao
											Comm.showDebugPacket("TCP RX>", rxBuf, numOfBytes,
																 Comm.DebugFormat.BINASCII, 4, 1, true, null);
											if (numOfBytes > 5) {
												// The text runs from index 4 up to the CRC, skipping
												// byte 3. A size above 5 means at least one byte of
												// text.
												String strMsg=new String(Arrays.copyOfRange(rxBuf, 4, numOfBytes - 1));
												
												if (strMsg.length() > 0) Comm.handleMsg(Comm.Source.TCP, strMsg);
											}
											break;
										
										default:
											Comm.showDebugPacket("TCP RX>", rxBuf, numOfBytes, Comm.DebugFormat.BIN,
																 0, 0, true, "pacote não identificado");
											break;
									}
								}
								// Invalid frames are dropped too, so the rest of the buffer moves
								// to the front and framing starts again at the next frame.
								rxLen-=numOfBytes;
								System.arraycopy(rxBuf, numOfBytes, rxBuf, 0, rxLen);
							}
							
							// Only a wait that has lasted past its timeout sets flagTimeout; the
							// loop then ends at its exit check.
							if (flagWaitingResp) {
								difTimer=System.currentTimeMillis();
								if ((difTimer - tmrWaitingResp) > timeoutValWaitingResp) {
									//timeout na conexao TCP, deve fechar a porta
									flagTimeout=true;
								}
							}
							
							// Order of sending once logged in and not waiting: first the password
							// command, repeated after each reply until pswAccepted is called, then
							// one queued command at a time.
							if (!flagWaitingResp) {
								if (flagLogged) {
									if (!flagPswAccepted) {
										//envia senha para inicio da conexao (nao durante o encerramento)
										if (!flagActionDisconnect) {
											Comm.incTxSeq();
											@NonNls String strCmd=String.format("[T%03d PSW %s]", Comm.getTxSeq(), AppCfg.getCentralPsw());
											txCmd(strCmd, AppCfg.getTimeoutTcpAsInteger());
										}
									} else {
										//processa fila TX
										retVal=Comm.cmd(Comm.Action.EXTRACT, "", 0);
										
										if (retVal.strCmd != null) {
											txCmd(retVal.strCmd, retVal.timeout);
											// A command with no reply to wait for is taken off the
											// queue at once; otherwise it stays queued while its
											// reply is awaited.
											if (retVal.timeout == 0) Comm.cmd(Comm.Action.DELETE, "", 0); //nao espera resposta
										}
									}
								}
							}
							
							if (!flagWaitingResp) {
								//envio de keep-alive
								difTimer=System.currentTimeMillis();
								difTimer=difTimer - tmrKeepAlive;
								// The keep-alive timer restarts only when a keep-alive is sent,
								// not on other traffic. One is sent once 45 s have passed since
								// the connect or the last keep-alive, and only while no reply is
								// pending.
								if (difTimer > 45000) { //45s
									tmrKeepAlive=System.currentTimeMillis();
									//STX
									txBuf[0]=2;
									//length
									txBuf[1]=3;
									//ID
									txBuf[2]=(byte) 0xab;
									//CRC
									txBuf[3]=(byte) calcCrc(txBuf, 4);
									myDataOutputStream.write(txBuf, 0, 4);
									Comm.showDebugPacket("TCP TX>", txBuf, 4, Comm.DebugFormat.BIN, 0, 0, false, "keep-alive");
									flagWaitingResp=true;
									tmrWaitingResp=System.currentTimeMillis();
									timeoutValWaitingResp=AppCfg.getTimeoutTcpAsInteger();
								}
							}
							
							if (AppCfg.isEndOfApp() || flagActionDisconnect) {
								// DCN is sent only on the first pass, with a 500 ms reply timeout;
								// tmrEndOfApp is when it was sent.
								if (!flagEndOfApp) {
									//envio de disconnect
									//comando de encerramento da comunicação
									@NonNls String strCmd=String.format("[T%03d DCN]", Comm.getTxSeq());
									txCmd(strCmd, 500);
									tmrEndOfApp=System.currentTimeMillis();
								}
								
								flagEndOfApp=true;
								//aguarda encerramento da fila
								retVal=Comm.cmd(Comm.Action.EXTRACT, "", 0);
								if ((retVal.strCmd == null) && (!flagWaitingResp)) {
									//fila de comandos foi encerrada, fecha a conexao
									flagDisconnectSend=true;
								}
								
								difTimer=System.currentTimeMillis();
								if ((difTimer - tmrEndOfApp) > 1000) {
									//encerramento nao concluido a tempo, fecha a conexao
									flagTimeoutEndOfApp=true;
								}
							}
							
							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							
							// The session ends on a completed close, a forced close after 1 s, a
							// reply timeout, or a refused login.
							if ((flagEndOfApp && flagDisconnectSend) || flagTimeoutEndOfApp || flagTimeout || flagCloseConnection) {
								break;
							}
						}
						
						// The reason is picked in priority order: application end, then timeout,
						// then user request, then a general hint.
						String strDesc;
						if (AppCfg.isEndOfApp()) {
							strDesc="aplicação encerrada";
						} else if (flagTimeout) {
							strDesc="timeout na comunicação";
						} else if (flagActionDisconnect) {
							strDesc="conexão encerrada pelo usuário";
						} else {
							strDesc="verifique os parâmetros de conexão";
						}
						
						strDebug=String.format("------- - ***** Conexão encerrada ao servidor de monitoramento (%s:%d) - %s\r\n\r\n",
											   inetAddress, AppCfg.getRemotePortAsInteger(), strDesc);
						AppCfg.showDebugString(strDebug);
						
						// Capitalizes the first letter for the status dialog; strDesc is never
						// empty here.
						char[] charArray=strDesc.toCharArray();
						charArray[0]=Character.toUpperCase(charArray[0]);
						String strStatus=String.valueOf(charArray);
						
						Platform.runLater(() -> {
							Main.mainController.disableAllComponents();
							Main.tcpDialogController.updateStatus(strStatus, TcpDialogController.Action.FAILED);
						});
						
						// Closing the socket and clearing the disconnect request lets the next
						// connect start a fresh session.
						mySocket.close();
						flagActionDisconnect=false;
					} catch (ConnectException e) {
						//Connection refused
						System.out.println("*** TCP connection refused");
						// Raised by the Socket constructor when the server refuses the connection.
						// It is caught here before the wider IOException handler.
						String strStatus=resourceBundle.getString("falha_na_conexao_servidor_nao_encontrado");
						strDebug=String.format("------- - ***** %s (%s:%d)\r\n\r\n", strStatus, inetAddress, AppCfg.getRemotePortAsInteger());
						AppCfg.showDebugString(strDebug);
						Platform.runLater(() -> Main.tcpDialogController.updateStatus(strStatus, TcpDialogController.Action.FAILED));
					}
				} catch (UnknownHostException e) {
					System.out.println("*** TCP -> UnknownHostException");
					String strStatus=resourceBundle.getString("falha_na_conexao_verifique_url_e_porta");
					assert inetAddress != null;
					String strDebug=String.format("------- - ***** %s (%s:%d)\r\n\r\n", strStatus, inetAddress, AppCfg.getRemotePortAsInteger());
					AppCfg.showDebugString(strDebug);
					Platform.runLater(() -> Main.tcpDialogController.updateStatus(strStatus, TcpDialogController.Action.FAILED));
				} catch (IOException e) {
					// Catches I/O failures from the streams, writes and socket close.
					System.out.println("*** TCP -> IOException");
					String strStatus=resourceBundle.getString("falha_na_conexao_verifique_url_e_porta");
					String strDebug=String.format("------- - ***** %s (%s:%d)\r\n\r\n", strStatus, inetAddress, AppCfg.getRemotePortAsInteger());
					AppCfg.showDebugString(strDebug);
					Platform.runLater(() -> Main.tcpDialogController.updateStatus(strStatus, TcpDialogController.Action.FAILED));
				}
			}
			
			// Resets the state after every pass, whether or not a session ran, so the next session
			// starts logged out.
			flagPswAccepted=false;
			flagConnected=false;
			flagLogged=false;
			
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			if (AppCfg.isEndOfApp()) break;
		}
		
		System.out.println("*** TCP thread end");
	}
	
	/**
	 * Lets the send loop move from repeating the password to sending queued commands.
	 */
	public static void pswAccepted() {
		flagPswAccepted=true;
	}
	
	public static void pswRequested() {
		flagPswAccepted=false;
	}
	
	/**
	 * Also asks this thread to close the session, then shows the error dialog on the FX thread.
	 */
	public static void pswRejected() {
		flagPswAccepted=false;
		Main.tcpCom.disconnect();
		Platform.runLater(() -> Main.mainController.showErrorDialog());
	}
}
