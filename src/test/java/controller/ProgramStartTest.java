/*
 * Starts the program once and checks that the main window and its secondary windows come up. It
 * checks the tab count, that the advanced tab is left out and that all listed controllers exist.
 * It then checks that each dialog stage shows when its action or show call runs, and hides each
 * one again.
 */
package controller;

import static application.ProgramFx.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Main;
import application.ProgramFx;
import java.util.List;
import javafx.scene.control.ListView;
import javafx.stage.Stage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ProgramStartTest {

	@BeforeAll
	static void startProgram() throws Exception {
		ProgramFx.start();
	}

	@Test
	void mainWindowShowsEveryTabButTheAdvancedOneWithAllSubViews() throws Exception {
		assertTrue(fx(() -> Main.stageMain.isShowing()));
		// Twelve tabs are expected, and the advanced tab is not among them.
		assertEquals(12, (int) fx(() -> Main.mainController.tabPaneMain.getTabs().size()));
		assertFalse(fx(() -> Main.mainController.tabPaneMain.getTabs().contains(Main.mainController.tabAdvanced)));
		for (Object controller : List.of(Main.configController, Main.clockSetController, Main.cfgAdvancedController,
				Main.tcpDialogController, Main.alertDialogController, Main.centralListController,
				Main.calendarListController, Main.feriadoListController, Main.armeProgController,
				Main.userController, Main.agendaController, Main.logController, Main.mainController))
			assertNotNull(controller);
	}

	// The panel list is left out: showing it starts the LAN search, which broadcasts.
	@Test
	void secondaryWindowsOpenFromTheirCalls() throws Exception {
		MainController main = Main.mainController;
		fx(() -> {
			main.actionBtnConfig();
			main.actionButtonClockSet();
			main.actionBtnRemote();
			@SuppressWarnings("unchecked")
			ListView<String> devices = (ListView<String>) Main.stageMain.getScene().lookup("#listViewDev");
			// A device entry is added and selected by hand so actionBtnDevCfgAdvanced has a device
			// to open its dialog for.
			devices.getItems().add("1 Stat:OK Tipo:Plg End:123456 V:6.05 Nome:\"Tomada\"");
			devices.getSelectionModel().select(0);
			main.actionBtnDevCfgAdvanced();
			Main.stageAlertDialog.show();
			Main.stageCalendarList.show();
			Main.stageFeriadoList.show();
			return null;
		});
		// Each stage is hidden right after its check so no window stays open for later tests.
		for (Stage stage : List.of(Main.stageConfig, Main.stageClockSet, Main.stageTcpDialog, Main.stageCfgAdvanced,
				Main.stageAlertDialog, Main.stageCalendarList, Main.stageFeriadoList)) {
			assertTrue(fx(stage::isShowing));
			fx(() -> {
				stage.hide();
				return null;
			});
		}
	}
}
