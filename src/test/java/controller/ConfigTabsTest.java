package controller;

import static application.ProgramFx.fx;
import static controller.StatusTabTest.act;
import static controller.StatusTabTest.confirm;
import static controller.StatusTabTest.connectLan;
import static controller.StatusTabTest.disconnectLan;
import static controller.StatusTabTest.main;
import static controller.StatusTabTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.Callable;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import org.junit.jupiter.api.Test;

class ConfigTabsTest {
	/**
	 * The checks run on the FX thread, and a failed one names its tab number.
	 */
	private static void roundTrip(int tab, Callable<Boolean> read, Runnable change, Runnable write, Callable<Boolean> kept)
			throws Exception {
		act(() -> main.tabPaneMain.getSelectionModel().select(tab));
		assertTrue(fx(read), "read of tab " + tab);
		run(change);
		act(write);
		act(main::actionBtnRead);
		assertTrue(fx(kept), "kept on tab " + tab);
	}

	private static boolean is(TextField field, String text) {
		return field.getText().equals(text);
	}

	@Test
	void everyTabReadsThePanelAndWritesWhatIsShown() throws Exception {
		Process standIn = connectLan("par.64=1");
		try {
			// On the identity tab, name and password are read and the name is changed.
			roundTrip(1, () -> is(main.editIdName, "Central Demo") && is(main.editIdPsw, "1234"),
					() -> main.editIdName.setText("Casa Nova"), main::actionBtnWrite, () -> is(main.editIdName, "Casa Nova"));
			roundTrip(2, () -> is(main.editCidServer1, "cid1.example") && is(main.editCidAccount, "1A2B")
					&& main.rbCidPriCon1.isSelected() && main.checkBoxCidReset.isSelected() && is(main.textFieldCidResetTime, "10:30")
					&& is(main.textFieldCidHeartbeatGprs, "120") && !main.titledPaneCidHeartbeat.isDisable(), () -> {
						main.editCidServer2.setText("cid3.example");
						main.rbCidPriCon4.fire();
						main.checkBoxCidReset.fire();
						main.textFieldCidHeartbeatWifi.setText("90");
					}, main::actionBtnWrite, () -> is(main.editCidServer2, "cid3.example") && main.rbCidPriCon4.isSelected()
					&& !main.checkBoxCidReset.isSelected() && main.textFieldCidResetTime.isDisable()
					&& is(main.textFieldCidHeartbeatWifi, "90"));

			// the Wi-Fi access point password needs 8 characters: a shorter one sends nothing
			act(() -> main.tabPaneMain.getSelectionModel().select(3));
			run(() -> main.editWifiApPsw.setText("1234567"));
			// This is the length of the debug log before the write; the same length afterwards
			// means no command was logged.
			int sent = fx(main.textAreaDebug::getLength);
			confirm(main::actionBtnWrite);
			assertEquals(sent, fx(main.textAreaDebug::getLength));
			act(main::actionBtnRead);
			// The network tab writes with its own button, the first Button among the scroll pane
			// content's children, not the main write button.
			Button netWrite = fx(() -> (Button) ((Parent) ((ScrollPane) main.tabPaneMain.getTabs().get(3).getContent()).getContent())
					.getChildrenUnmodifiable().stream().filter(Button.class::isInstance).findFirst().get());
			// Static IP is ticked, which enables the address field, and the access point
			// encryption goes from WPA2 to open.
			roundTrip(3, () -> is(main.editWifiStSsid, "Home") && main.rbWifiApEncryptWpa2.isSelected()
					&& main.cbGprsStaticPar.isSelected() && !main.cbIpStaticPar.isSelected() && main.editIpAddrPar.isDisable(), () -> {
						main.cbIpStaticPar.fire();
						main.editIpAddrPar.setText("192.168.0.60");
						main.rbWifiApEncryptOpen.fire();
					}, netWrite::fire, () -> main.cbIpStaticPar.isSelected() && !main.editIpAddrPar.isDisable()
					&& is(main.editIpAddrPar, "192.168.0.60") && main.rbWifiApEncryptOpen.isSelected());
			roundTrip(4, () -> is(main.editTelGsm1, "+5511900000001"), () -> main.editTelDtmf1.setText("1133334444"),
					main::actionBtnWrite, () -> is(main.editTelDtmf1, "1133334444"));
			// Both SMS boxes are toggled and must come back swapped.
			roundTrip(5, () -> main.checkboxSmsQuedaEnergia.isSelected() && !main.checkboxSmsTesteSensor.isSelected(), () -> {
				main.checkboxSmsQuedaEnergia.fire();
				main.checkboxSmsTesteSensor.fire();
			}, main::actionBtnWrite, () -> !main.checkboxSmsQuedaEnergia.isSelected() && main.checkboxSmsTesteSensor.isSelected());
			// Ticking forced arm enables its count field.
			roundTrip(6, () -> is(main.editAlarmNumRings, "3") && main.rbAlarmModoArmeSirene.isSelected()
					&& is(main.textFieldAlarmTempoEntrada, "30") && main.radioButtonAlarmSinalVidaLr4.isSelected()
					&& !main.checkBoxAlarmArmeForcado.isSelected() && main.textFieldAlarmArmeForcado.isDisable(), () -> {
						main.checkBoxAlarmArmeForcado.fire();
						main.textFieldAlarmArmeForcado.setText("4");
						main.editAlarmNumRings.setText("5");
						main.rbAlarmModoPanDisc.fire();
					}, main::actionBtnWrite, () -> main.checkBoxAlarmArmeForcado.isSelected() && is(main.textFieldAlarmArmeForcado, "4")
					&& is(main.editAlarmNumRings, "5") && main.rbAlarmModoPanDisc.isSelected());
		} finally {
			disconnectLan(standIn);
		}
	}

	// Older firmware leaves out what it lacks (max cycles, forced arm, heartbeat) and the oldest models use short ids.
	@Test
	void olderPanelsGetTheirOwnControlsAndCommands() throws Exception {
		// V4.26 disables the heartbeat pane, CID reset, max cycles, left empty, and forced arm,
		// and shows textFieldAlarmTempoEntradaSaida.
		Process standIn = connectLan("version=V4.26");
		try {
			roundTrip(6, () -> main.titledPaneCidHeartbeat.isDisable() && main.checkBoxCidReset.isDisable() && !main.editCidServer2.isDisable()
					&& main.editAlarmMaxCiclos.isDisable() && main.editAlarmMaxCiclos.getText().isEmpty()
					&& main.checkBoxAlarmArmeForcado.isDisable() && main.textFieldAlarmTempoEntradaSaida.isVisible(),
					() -> main.editAlarmNumRings.setText("6"), main::actionBtnWrite, () -> is(main.editAlarmNumRings, "6"));
		} finally {
			disconnectLan(standIn);
		}
		// V2.10 also disables the second CID server, resync and the remote logger, and the phone
		// field is read empty. The server is written as PAR 111, which the debug log shows.
		standIn = connectLan("version=V2.10");
		try {
			roundTrip(2, () -> main.editCidServer2.isDisable() && main.editCidTel1.getText().isEmpty() && main.btnResync.isDisable()
					&& main.radioButtonAdvLoggerRemote.isDisable(), () -> {
				main.editCidServer1.setText("old.example");
				main.editCidTel1.setText("1133335555");
			}, main::actionBtnWrite, () -> is(main.editCidServer1, "old.example") && is(main.editCidTel1, "1133335555")
					&& main.textAreaDebug.getText().contains("PAR 111 \"old.example\""));
		} finally {
			disconnectLan(standIn);
		}
	}
}
