package application;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.stage.Stage;

import util.AppCfg;

/** Starts the program once per test run as Main.main and Main.start do, on headless JavaFX. */
public final class ProgramFx {
	private static boolean started;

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
}
