/*
 * Runs a background thread that talks to a central over UDP port 5000. It either broadcasts ID
 * requests to find centrals or sends queued commands to one chosen address. The static methods
 * called from the UI thread only change volatile flags and the target address. run() polls those
 * flags every 10 ms and does all socket work. It pulls commands from Comm with EXTRACT and sends a
 * PSW command first until pswAccepted() is called. Replies go to Comm.handleMsg, whose result ends
 * the wait for a reply.
 */
package application;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

import javafx.application.Platform;

import org.jetbrains.annotations.NonNls;

import util.AppCfg;
import util.ReturnValue;

public class UdpCom extends Thread {

	/**
	 * Number of ID broadcasts still to send. Above zero means a search is running, and while it
	 * runs, timed-out packets are not resent.
	 */
	private static volatile int cntSearchFor;
	private static volatile boolean flagPswAccepted;
	private static volatile boolean flagEnabled;
	private static volatile boolean flagWaitingResp;
	private static volatile boolean flagEndOfSearch;
	private static volatile boolean flagActionDisconnect;
	/**
	 * Target of every send; null means broadcast, and isConnected() reports false.
	 */
	private static volatile InetSocketAddress addrCentral;
	/**
	 * Resends left after a reply timeout. It is reset to 9 whenever a queued command or PSW goes
	 * out, so after nine unanswered resends the session is dropped.
	 */
	private int txRetries;
	/**
	 * Send time and allowed wait in milliseconds, set by txCmd whenever it gets a timeout above
	 * zero.
	 */
	private long tmrWaitingResp;
	private long timeoutValWaitingResp;
	private DatagramChannel channel;

	public static boolean isConnected() {
		return addrCentral != null;
	}

	public static boolean isPswAccepted() {
		return flagPswAccepted;
	}

	public static boolean isSearchingForCentral() {
		return cntSearchFor > 0;
	}

	public static void connect(String strAddr) {
		cntSearchFor = 0;
		flagWaitingResp = false;
		addrCentral = new InetSocketAddress(strAddr, 5000);
		@NonNls
		String strDebug = String.format("------- - *****  Comunicando com a central pela rede local (%s)\r\n\r\n", addrCentral.toString().substring(1));
		AppCfg.showDebugString(strDebug);
		// Clearing this flag makes the next queued command trigger a PSW command first.
		flagPswAccepted = false;
		flagEnabled = true;
	}

	public static void closeConnection() {
		flagActionDisconnect = true;
	}

	public static void startSearchForCentral() {
		addrCentral = null;
		cntSearchFor = 10;    // valida para enviar o comando 10 vezes no máximo
		flagEndOfSearch = false;
		@NonNls
		String strDebug = "------- - ***** Procurando centrais na rede local (255.255.255.255:5000)\r\n\r\n";
		AppCfg.showDebugString(strDebug);
		flagEnabled = true;
	}

	public static void stopSearchForCentral() {
		// Only an active search raises the end flag, so stopping while idle leaves a running
		// connection alone.
		if (cntSearchFor > 0) {
			flagEndOfSearch = true;
		}
		cntSearchFor = 0;
		flagWaitingResp = false;
		flagEnabled = false;
	}

	@Override
	public void run() {
		System.out.println("*** UDP thread start");
		try {
			// Broadcast must be allowed for search packets. Non-blocking mode makes receive()
			// return null at once, so one loop can both send and watch timers.
			channel = DatagramChannel.open();
			channel.socket().setBroadcast(true);
			channel.configureBlocking(false);
			try {
				channel.socket().bind(null);
				// A datagram longer than 1500 bytes is cut to fit by receive().
				ByteBuffer rxBuf = ByteBuffer.allocate(1500);
				rxBuf.clear();
				cntSearchFor = 0;
				flagPswAccepted = false;
				flagEndOfSearch = false;
				addrCentral = null;
				do {
					boolean flagEndOfApp = false;
					boolean flagDisconnectSend = false;
					boolean flagTimeoutEndOfApp = false;
					// Cleared on every outer pass, idle ones included, so a closeConnection() made
					// while no session runs is dropped.
					flagActionDisconnect = false;
					long tmrEndOfApp = 0L;
					if (!flagEnabled) {
						Thread.sleep(10);
					} else {
						do {
							SocketAddress addr = channel.receive(rxBuf);
							if (addr != null) {
								// Only packets from source port 5000 are read. The buffer comes
								// from allocate(), so it is array-backed.
								if (((InetSocketAddress) addr).getPort() == 5000 && rxBuf.hasArray()) {
									String rxString = new String(rxBuf.array());
									// position() is the count of bytes received, so this trims the
									// leftover part of the backing array.
									rxString = rxString.substring(0, rxBuf.position());
									Comm.showDebugPacket("UDP RX>", rxBuf.array(),
										rxBuf.position(), Comm.DebugFormat.ASCII,
										0, 0, true, null);
									handleMsg(rxString);
								}
							} else {
								if (flagWaitingResp) {
									long difTimer = System.currentTimeMillis();
									if (difTimer - tmrWaitingResp > timeoutValWaitingResp) {
										flagWaitingResp = false;
										// During a search, a timed-out broadcast is not resent;
										// the next pass sends a new one.
										if (cntSearchFor == 0) {
											System.out.println("Timeout\r\n");
											if (txRetries > 0) {
												txRetries--;
												if (flagPswAccepted) {
													// The sequence counter is moved back one before the
													// same queued command is extracted again and resent.
													Comm.decTxSeq();
													ReturnValue retVal = Comm.cmd(Comm.Action.EXTRACT, "", 0L);
													if (retVal.strCmd != null) {
														txCmd(retVal.strCmd, retVal.timeout);
														flagWaitingResp = true;
													}
												} else {
													@NonNls
													String fullCmd = String.format("[T%03d PSW %s]",
														Comm.getTxSeq(), AppCfg.getCentralPsw());
													txCmd(fullCmd, 500L);
													flagWaitingResp = true;
												}
											} else {
												// With no resends left, the queue is emptied and the
												// UI thread closes the connection and shows the
												// error dialog.
												Comm.cmd(Comm.Action.DELETE_ALL, "", 0L);
												Platform.runLater(() -> {
													closeConnection();
													Main.mainController.disableAllComponents();
													Main.mainController.showErrorDialog();
												});
											}
										}
									}
								} else {
									// Each broadcast waits 500 ms for the timeout branch before
									// the next goes out. Ten broadcasts therefore take about 5 s,
									// and the last one raises the end flag.
									if (cntSearchFor > 0) {
										Comm.incTxSeq();
										@NonNls
										String fullCmd = String.format("[T%03d ID]", Comm.getTxSeq());
										txCmd(fullCmd, 500L);
										cntSearchFor--;
										if (cntSearchFor == 0) {
											flagEndOfSearch = true;
										}
									} else {
										ReturnValue retVal = Comm.cmd(Comm.Action.EXTRACT, "", 0L);
										if (retVal.strCmd != null) {
											// A command with zero timeout expects no reply and is
											// deleted at once. Other commands stay queued so a
											// timeout can resend them.
											if (flagPswAccepted) {
												txCmd(retVal.strCmd, retVal.timeout);
												if (retVal.timeout == 0L) {
													Comm.cmd(Comm.Action.DELETE, "", 0L);
												}
											} else {
												// Until the password is accepted, a queued command
												// makes a PSW go out instead, and the command waits.
												Comm.incTxSeq();
												@NonNls
												String fullCmd = String.format("[T%03d PSW %s]",
													Comm.getTxSeq(), AppCfg.getCentralPsw());
												txCmd(fullCmd, 500L);
											}
											txRetries = 9;
										}
									}
								}
							}
							// DCN is sent once. The loop then ends when the queue is empty and no
							// reply is pending, or 1000 ms after DCN.
							if (AppCfg.isEndOfApp() || flagActionDisconnect) {
								if (!flagEndOfApp) {
									@NonNls
									String strCmd = String.format("[T%03d DCN]", Comm.getTxSeq());
									txCmd(strCmd, 500L);
									tmrEndOfApp = System.currentTimeMillis();
								}
								flagEndOfApp = true;
								ReturnValue retVal = Comm.cmd(Comm.Action.EXTRACT, "", 0L);
								if (retVal.strCmd == null) {
									if (!flagWaitingResp) flagDisconnectSend = true;
								}
								long difTimer = System.currentTimeMillis();
								if (difTimer - tmrEndOfApp > 1000) flagTimeoutEndOfApp = true;
							}
							rxBuf.clear();
							Thread.sleep(10);
						} while (!((flagEndOfApp && flagDisconnectSend) ||
							flagTimeoutEndOfApp ||
							(flagEndOfSearch && !flagWaitingResp)));
						// Reset on every exit so the thread idles until connect() or a new search
						// enables it.
						addrCentral = null;
						flagPswAccepted = false;
						flagEndOfSearch = false;
						flagEnabled = false;
					}
				} while (!AppCfg.isEndOfApp());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			channel.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		System.out.println("*** UDP thread end");
	}

	/**
	 * Sends to the central, or broadcasts when no address is set, and arms the reply timer for
	 * timeouts above zero. A second word LOG with a third word other than DEL first sets legacy
	 * log mode: "[T005 LOG 3]" sets it, "[T005 LOG DEL]" does not.
	 */
	private void txCmd(String txString, long timeout) {
		try {
			String[] arrayStr = txString.split(" ");
			if (arrayStr.length >= 3) {
				if (arrayStr[1].equals("LOG") && !arrayStr[2].equals("DEL")) {
					Comm.legacyCmdLog();
				}
			}
			SocketAddress addr;
			if (addrCentral != null) {
				addr = addrCentral;
			} else {
				addr = new InetSocketAddress("255.255.255.255", 5000);
			}
			ByteBuffer txBuf = ByteBuffer.wrap(txString.getBytes());
			channel.send(txBuf, addr);
			if (timeout > 0) {
				flagWaitingResp = true;
				tmrWaitingResp = System.currentTimeMillis();
				timeoutValWaitingResp = timeout;
			}
			// send() moves the position by the bytes sent, so the dump shows what went out.
			Comm.showDebugPacket("UDP TX>", txBuf.array(), txBuf.position(), Comm.DebugFormat.ASCII, 0, 0, false, null);
		} catch (IOException e1) {
			System.out.println("Falha na transmiss\u00e3o UDP\r\n");
		}
	}

	/**
	 * Only bracketed text is handled. Outside legacy log mode it must start with "[R" followed by
	 * the current sequence, so "[R012 ...]" passes only when the sequence is 12. Outside a search,
	 * the wait ends only if Comm handled the message.
	 */
	private void handleMsg(String rxStr) {
		if (!rxStr.isEmpty() && rxStr.charAt(0) == '[' && rxStr.charAt(rxStr.length() - 1) == ']') {
			boolean flagLegacyCmdLog = Comm.getLegacyCmdLog();
			if (flagLegacyCmdLog || rxStr.charAt(1) == 'R') {
				if (flagLegacyCmdLog || (rxStr.length() >= 5 && parseSeq(rxStr.substring(2, 5)) == Comm.getTxSeq())) {
					boolean flagHandled = Comm.handleMsg(Comm.Source.UDP, rxStr);
					if (cntSearchFor == 0) {
						flagWaitingResp = !flagHandled;
					}
				}
			}
		}
	}

	/**
	 * Returns -1 when the three characters are not a number.
	 */
	private static int parseSeq(String strSeq) {
		try {
			return Integer.parseInt(strSeq);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public static void pswAccepted() {
		flagPswAccepted = true;
	}

	public static void pswRequested() {
		flagPswAccepted = false;
	}

	public static void pswRejected() {
		flagPswAccepted = false;
		// UI work must run on the FX thread. closeConnection() then makes run() send DCN and end
		// the session.
		Platform.runLater(() -> {
			closeConnection();
			Main.mainController.disableAllComponents();
			Main.mainController.showErrorDialog();
		});
	}

}
