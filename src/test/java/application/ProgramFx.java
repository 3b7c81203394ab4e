package application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.stage.Stage;

import util.AppCfg;

/**
 * Starts the program once per test run as Main.main and Main.start do, on headless JavaFX, and the
 * stand-in panel of stubs/ on this machine for the jobs that talk to it.
 */
public final class ProgramFx {
	private static boolean started;
	private static final Map<String, Process> standIns = new HashMap<>();

	private ProgramFx() {}

	public static synchronized void start() throws Exception {
		if (started) return;
		AppCfg.initObjectAndHandleCommandLineArgs(new String[] {});
		Comm.initObject();
		CompletableFuture<Void> up = new CompletableFuture<>();
		Platform.startup(() -> up.complete(null));
		up.get(30, TimeUnit.SECONDS);
		Platform.setImplicitExit(false);
		fx(() -> {
			new Main().start(new Stage());
			return null;
		});
		started = true;
	}

	/** Runs the call on the FX thread, waits for it and hands back its result or its exception. */
	public static <T> T fx(Callable<T> call) throws Exception {
		CompletableFuture<T> result = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				result.complete(call.call());
			} catch (Throwable t) {
				result.completeExceptionally(t);
			}
		});
		return result.get(30, TimeUnit.SECONDS);
	}

	/** Waits until the condition, checked on the FX thread, holds (at most 20 s). */
	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!fx(condition)) {
			if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
			Thread.sleep(50);
		}
	}

	/**
	 * Starts the stand-in (modes as on its command line, e.g. "udp" or "tcp", "7000") with the
	 * data file of stubs/, changed by the given key=value lines, and waits until it answers.
	 */
	public static Process standIn(List<String> modes, String... changes) throws Exception {
		Properties data = new Properties();
		try (FileInputStream in = new FileInputStream("../../stubs/central.properties")) {
			data.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
		for (String change : changes) data.setProperty(change.substring(0, change.indexOf('=')), change.substring(change.indexOf('=') + 1));
		File file = new File("stand-in-" + modes.get(0) + ".properties");
		try (FileOutputStream out = new FileOutputStream(file)) {
			data.store(new OutputStreamWriter(out, StandardCharsets.UTF_8), null);
		}
		List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "../../stubs/CentralStandIn.java"));
		cmd.addAll(modes);
		cmd.addAll(List.of("data", file.getPath()));
		// a stand-in of an earlier test on the same port is ended first
		Process earlier = standIns.get(modes.toString());
		if (earlier != null) {
			earlier.destroy();
			earlier.waitFor();
		}
		Process process = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File("stand-in-" + modes.get(0) + ".log")).start();
		standIns.put(modes.toString(), process);
		long end = System.currentTimeMillis() + 30000;
		while (!answering(modes)) {
			if (System.currentTimeMillis() > end) throw new AssertionError("stand-in not answering");
			Thread.sleep(200);
		}
		return process;
	}

	private static boolean answering(List<String> modes) throws Exception {
		if (modes.contains("udp")) return askStandIn("[T000 ID]") != null;
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(modes.get(modes.indexOf("tcp") + 1)))) {
			return true;
		} catch (ConnectException e) {
			return false;
		}
	}

	/** Sends one command to the stand-in panel on 127.0.0.1:5000 and returns its reply, or null. */
	public static String askStandIn(String cmd) throws Exception {
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.setSoTimeout(500);
			byte[] out = cmd.getBytes(StandardCharsets.UTF_8);
			socket.send(new DatagramPacket(out, out.length, InetAddress.getLoopbackAddress(), 5000));
			DatagramPacket in = new DatagramPacket(new byte[1500], 1500);
			socket.receive(in);
			return new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8);
		} catch (SocketTimeoutException e) {
			return null;
		}
	}
}
