/*
 * Serves as the JavaFX entry point: main prepares the configuration and the Comm object, launches
 * the UI, and then shuts down once the UI has exited. start builds every dialog and list window
 * from FXML, using strings localized to the configured language and country. It stores each Stage
 * and controller in public static fields so other code can open windows and call their
 * controllers. It then starts the UDP and TCP communication threads and shows the main window.
 * After launch returns, main raises the end flag, waits for both threads to stop, and persists the
 * settings.
 */
package application;

import controller.AgendaController;
import controller.AlertDialogController;
import controller.ArmeProgController;
import controller.CalendarListController;
import controller.CentralListController;
import controller.CfgAdvancedController;
import controller.ClockSetController;
import controller.ConfigController;
import controller.FeriadoListController;
import controller.LogController;
import controller.MainController;
import controller.TcpDialogController;
import controller.UserController;

import java.awt.Image;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

import javax.swing.ImageIcon;

import org.jetbrains.annotations.NonNls;

import util.AppCfg;
import util.Global;

public class Main extends Application {
	/**
	 * Each stage is created once in start and reused whenever its window is shown again. They are
	 * null until start has run.
	 */
	public static Stage stageConfig, stageClockSet, stageCfgAdvanced, stageTcpDialog;
	public static Stage stageAlertDialog, stageCentralList, stageCalendarList, stageFeriadoList;
	public static Stage stageMain;
	/**
	 * Each controller is taken from its FXMLLoader after load, so other classes can reach a
	 * window's logic through these static references.
	 */
	public static ConfigController configController;
	public static ClockSetController clockSetController;
	public static CfgAdvancedController cfgAdvancedController;
	public static TcpDialogController tcpDialogController;
	public static AlertDialogController alertDialogController;
	public static CentralListController centralListController;
	public static CalendarListController calendarListController;
	public static FeriadoListController feriadoListController;
	public static ArmeProgController armeProgController;
	public static UserController userController;
	public static AgendaController agendaController;
	public static LogController logController;
	public static MainController mainController;
	/**
	 * Both threads are created and started near the end of start, and main polls them after launch
	 * returns.
	 */
	public static UdpCom udpCom;
	public static TcpCom tcpCom;


	@Override
	public void start(Stage primaryStage) throws Exception {

		// The operating-system check runs first because the isMac test on the next line depends on
		// its result.
		Global.Companion.checkOperatingSystem();
		if (Global.Companion.isMac()) {
			final URL imageURL = getClass().getResource("/res/VettiConfig.png");
			assert imageURL != null;
			// The Dock API takes a java.awt.Image, so the icon is loaded through Swing's ImageIcon
			// rather than as a JavaFX image.
			Image image = new ImageIcon(imageURL).getImage();
			com.apple.eawt.Application.getApplication().setDockIconImage(image);
		}
		stageMain = primaryStage;

		// Every window below follows the same steps. Each creates a loader with the localized
		// "res.strings" bundle and loads its FXML. It then takes the controller, builds a Stage,
		// and sets modality, style and icon. Finally it hooks shownEvent so the controller can
		// refresh its content.
		FXMLLoader loaderConfig = new FXMLLoader();
		loaderConfig.setResources(ResourceBundle.getBundle("res.strings",
				new Locale(AppCfg.getLanguage(), AppCfg.getCountry())));
		loaderConfig.setLocation(getClass().getResource("/view/Config.fxml"));
		Parent parentConfig = loaderConfig.load();
		// getController only returns the controller after load has run, so this call must stay
		// after load.
		configController = loaderConfig.getController();
		stageConfig = new Stage();
		// APPLICATION_MODAL blocks input to every other window of the application while this one
		// is open.
		stageConfig.initModality(Modality.APPLICATION_MODAL);
		stageConfig.initStyle(StageStyle.UTILITY);
		stageConfig.setResizable(false);
		stageConfig.getIcons().add(new javafx.scene.image.Image("/res/v.png"));
		stageConfig.setScene(new Scene(parentConfig));
		// setOnShown fires on every show, not only the first, so shownEvent runs each time the
		// dialog is reopened.
		stageConfig.setOnShown(event -> configController.shownEvent());

		FXMLLoader loaderClockSet = new FXMLLoader();
		loaderClockSet.setResources(ResourceBundle.getBundle("res.strings",
				new Locale(AppCfg.getLanguage(), AppCfg.getCountry())));
		loaderClockSet.setLocation(getClass().getResource("/view/ClockSet.fxml"));
		Parent parentClockSet = loaderClockSet.load();
		clockSetController = loaderClockSet.getController();
		stageClockSet = new Stage();
		stageClockSet.initModality(Modality.APPLICATION_MODAL);
		stageClockSet.initStyle(StageStyle.UTILITY);
		stageClockSet.setResizable(false);
		stageClockSet.getIcons().add(new javafx.scene.image.Image("/res/v.png"));
		stageClockSet.setScene(new Scene(parentClockSet));
		stageClockSet.setOnShown(event -> clockSetController.shownEvent());

		FXMLLoader loaderCfgAdvanced = new FXMLLoader();
		loaderCfgAdvanced.setResources(ResourceBundle.getBundle("res.strings",
				new Locale(AppCfg.getLanguage(), AppCfg.getCountry())));
		loaderCfgAdvanced.setLocation(getClass().getResource("/view/CfgAdvanced.fxml"));
		Parent parentCfgAdvanced = loaderCfgAdvanced.load();
		cfgAdvancedController = loaderCfgAdvanced.getController();
		stageCfgAdvanced = new Stage();
		// Unlike the other dialogs, this one is WINDOW_MODAL, which blocks only the windows in its
		// owner chain rather than the whole application.
		stageCfgAdvanced.initModality(Modality.WINDOW_MODAL);
		stageCfgAdvanced.initStyle(StageStyle.UTILITY);
		stageCfgAdvanced.setResizable(false);
		stageCfgAdvanced.getIcons().add(new javafx.scene.image.Image("/res/v.png"));
		stageCfgAdvanced.setScene(new Scene(parentCfgAdvanced));
		stageCfgAdvanced.setOnShown(event -> cfgAdvancedController.shownEvent());
		// The close handler lets the controller react when the window is closed from its title
		// bar.
		stageCfgAdvanced.setOnCloseRequest(event -> cfgAdvancedController.closeEvent());

		FXMLLoader loaderTcpDialog = new FXMLLoader();
		loaderTcpDialog.setResources(ResourceBundle.getBundle("res.strings",
				new Locale(AppCfg.getLanguage(), AppCfg.getCountry())));
		loaderTcpDialog.setLocation(getClass().getResource("/view/TcpDialog.fxml"));
		Parent parentTcpDialog = loaderTcpDialog.load();
		tcpDialogController = loaderTcpDialog.getController();
		stageTcpDialog = new Stage();
		stageTcpDialog.initModality(Modality.APPLICATION_MODAL);
		stageTcpDialog.initStyle(StageStyle.UTILITY);
		stageTcpDialog.setResizable(false);
		stageTcpDialog.getIcons().add(new javafx.scene.image.Image("/res/v.png"));
		stageTcpDialog.setScene(new Scene(parentTcpDialog));
		stageTcpDialog.setOnShown(event -> tcpDialogController.shownEvent());

		FXMLLoader loaderAlertDialog = new FXMLLoader();
		loaderAlertDialog.setResources(ResourceBundle.getBundle("res.strings",
				new Locale(AppCfg.getLanguage(), AppCfg.getCountry())));
		loaderAlertDialog.setLocation(getClass().getResource("/view/AlertDialog.fxml"));
		Parent parentAlertDialog = loaderAlertDialog.load();
		alertDialogController = loaderAlertDialog.getController();
		stageAlertDialog = new Stage();
		stageAlertDialog.initModality(Modality.APPLICATION_MODAL);
		stageAlertDialog.initStyle(StageStyle.UTILITY);
		// This is the only dialog given a fixed title here. The others get no title in this
		// method.
		stageAlertDialog.setTitle("VettiConfig");
		stageAlertDialog.setResizable(false);
		stageAlertDialog.getIcons().add(new javafx.scene.image.Image("/res/v.png"));
		stageAlertDialog.setScene(new Scene(parentAlertDialog));
		stageAlertDialog.setOnShown(event -> alertDialogController.shownEvent());

		FXMLLoader loaderCentralList = new FXMLLoader();
		loaderCentralList.setResources(ResourceBundle.getBundle("res.strings",
				new Locale(AppCfg.getLanguage(), AppCfg.getCountry())));
		loaderCentralList.setLocation(getClass().getResource("/view/CentralList.fxml"));
		Parent parentCentralList = loaderCentralList.load();
		centralListController = loaderCentralList.getController();
		stageCentralList = new Stage();
		stageCentralList.initModality(Modality.APPLICATION_MODAL);
		// The three list windows are DECORATED and left resizable, with a minimum size of 600 by
		// 400.
		stageCentralList.initStyle(StageStyle.DECORATED);
		stageCentralList.getIcons().add(new javafx.scene.image.Image("/res/v.png"));
		stageCentralList.setScene(new Scene(parentCentralList));
		stageCentralList.setMinWidth(600);
		stageCentralList.setMinHeight(400);
		// Position and size come from the values stored in AppCfg and are set before the first
		// show, so the window reopens where it was last placed.
		stageCentralList.setX(AppCfg.getCentralListLeft());
		stageCentralList.setY(AppCfg.getCentralListTop());
		stageCentralList.setWidth(AppCfg.getCentralListWidth());
		stageCentralList.setHeight(AppCfg.getCentralListHeight());
		stageCentralList.setOnShown(event -> centralListController.shownEvent());
		// Among the list windows, only this one forwards close requests to its controller.
		stageCentralList.setOnCloseRequest(event -> centralListController.closeEvent());

		FXMLLoader loaderCalendarList = new FXMLLoader();
		loaderCalendarList.setResources(ResourceBundle.getBundle("res.strings",
				new Locale(AppCfg.getLanguage(), AppCfg.getCountry())));
		loaderCalendarList.setLocation(getClass().getResource("/view/CalendarList.fxml"));
		Parent parentCalendarList = loaderCalendarList.load();
		calendarListController = loaderCalendarList.getController();
		stageCalendarList = new Stage();
		stageCalendarList.initModality(Modality.APPLICATION_MODAL);
		stageCalendarList.initStyle(StageStyle.DECORATED);
		stageCalendarList.getIcons().add(new javafx.scene.image.Image("/res/v.png"));
		stageCalendarList.setScene(new Scene(parentCalendarList));
		stageCalendarList.setMinWidth(600);
		stageCalendarList.setMinHeight(400);
		stageCalendarList.setX(AppCfg.getCalendarListLeft());
		stageCalendarList.setY(AppCfg.getCalendarListTop());
		stageCalendarList.setWidth(AppCfg.getCalendarListWidth());
		stageCalendarList.setHeight(AppCfg.getCalendarListHeight());
		stageCalendarList.setOnShown(event -> calendarListController.shownEvent());

		FXMLLoader loaderFeriadoList = new FXMLLoader();
		loaderFeriadoList.setResources(ResourceBundle.getBundle("res.strings",
				new Locale(AppCfg.getLanguage(), AppCfg.getCountry())));
		loaderFeriadoList.setLocation(getClass().getResource("/view/FeriadoList.fxml"));
		Parent parentFeriadoList = loaderFeriadoList.load();
		feriadoListController = loaderFeriadoList.getController();
		stageFeriadoList = new Stage();
		stageFeriadoList.initModality(Modality.APPLICATION_MODAL);
		stageFeriadoList.initStyle(StageStyle.DECORATED);
		stageFeriadoList.getIcons().add(new javafx.scene.image.Image("/res/v.png"));
		stageFeriadoList.setScene(new Scene(parentFeriadoList));
		stageFeriadoList.setMinWidth(600);
		stageFeriadoList.setMinHeight(400);
		stageFeriadoList.setX(AppCfg.getFeriadoListLeft());
		stageFeriadoList.setY(AppCfg.getFeriadoListTop());
		stageFeriadoList.setWidth(AppCfg.getFeriadoListWidth());
		stageFeriadoList.setHeight(AppCfg.getFeriadoListHeight());
		stageFeriadoList.setOnShown(event -> feriadoListController.shownEvent());

		FXMLLoader loaderMainScene = new FXMLLoader();
		loaderMainScene.setResources(ResourceBundle.getBundle("res.strings",
				new Locale(AppCfg.getLanguage(), AppCfg.getCountry())));
		loaderMainScene.setLocation(getClass().getResource("/view/MainScene.fxml"));
		Parent parentMainScene = loaderMainScene.load();
		mainController = loaderMainScene.getController();
		// The communication threads start after the main controller exists and before the main
		// window is shown.
		udpCom = new UdpCom();
		udpCom.start();
		tcpCom = new TcpCom();
		tcpCom.start();
		// @NonNls marks the title as text that is not meant for translation, so it is not taken
		// from the resource bundle.
		@NonNls String txtVettiConfig = "VettiConfig v2.53";
		stageMain.setTitle(txtVettiConfig);
		stageMain.getIcons().add(new javafx.scene.image.Image("/res/v.png"));
		stageMain.setScene(new Scene(parentMainScene));
		stageMain.setMinWidth(600);
		stageMain.setMinHeight(400);
		stageMain.setX(AppCfg.getMainLeft());
		stageMain.setY(AppCfg.getMainTop());
		stageMain.setWidth(AppCfg.getMainWidth());
		stageMain.setHeight(AppCfg.getMainHeight());
		// Width and height have separate listeners that both call resizeEvent. A drag that changes
		// both dimensions therefore calls it twice.
		stageMain.widthProperty().addListener((obs, oldVal, newVal) -> mainController.resizeEvent());
		stageMain.heightProperty().addListener((obs, oldVal, newVal) -> mainController.resizeEvent());
		stageMain.setOnShown(event -> mainController.shownEvent());
		// Closing the main window from its title bar goes through the controller's closeEvent.
		stageMain.setOnCloseRequest(event -> mainController.closeEvent());
		// show fires the onShown handler set above, so mainController.shownEvent runs after the
		// window is visible.
		stageMain.show();
	}

	public static void main(String[] args) {
		// Configuration must be ready before launch, because start reads the language, country and
		// window geometry from AppCfg.
		AppCfg.initObjectAndHandleCommandLineArgs(args);
		// Comm is initialized before launch, so it exists before start creates the communication
		// threads.
		Comm.initObject();
		// launch blocks until the JavaFX application exits. Everything after this line runs only
		// after the UI has shut down.
		launch(args);
		// The end flag is raised here, and the loop below then waits for the UDP and TCP threads
		// to finish.
		AppCfg.setEndOfApp(true);
		// wait until the communication threads have finished
		while (udpCom.isAlive() || tcpCom.isAlive()) {}
		@NonNls String strDebug = "------- - ***** VettiConfig encerrado\r\n\r\n";
		// The shutdown message goes through AppCfg's debug output before the log file is closed,
		// so the log can still record it.
		AppCfg.showDebugString(strDebug);
		// Properties are written only after both threads have stopped, and the log is closed last.
		AppCfg.writeProperties();
		AppCfg.closeLogFile();
	}
}
