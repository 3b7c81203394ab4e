package controller;

import static application.ProgramFx.fx;
import static controller.StatusTabTest.act;
import static controller.StatusTabTest.click;
import static controller.StatusTabTest.confirm;
import static controller.StatusTabTest.connectLan;
import static controller.StatusTabTest.disconnectLan;
import static controller.StatusTabTest.main;
import static controller.StatusTabTest.run;
import static controller.StatusTabTest.strings;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

class AdvancedTabTest {
	private static int count(String text) throws Exception {
		// Split with limit -1 keeps trailing empty parts, so a match at the very end still counts:
		// "a]b]" split on "]" gives three parts, which is two matches.
		return fx(() -> main.textAreaDebug.getText().split(Pattern.quote(text), -1).length - 1);
	}

	@Test
	void shiftCtrlClickOnTheHeaderAddsTheTabWhoseSettingsAndCommandsReachThePanel() throws Exception {
		Process standIn = connectLan();
		try {
			click("header", false);
			assertFalse(fx(() -> main.tabPaneMain.getTabs().contains(main.tabAdvanced)));
			// Only the click with the flag set adds the tab.
			click("header", true);
			act(() -> main.tabPaneMain.getSelectionModel().select(main.tabAdvanced));
			assertTrue(fx(() -> main.radioButtonAdvLoggerLocal.isSelected() && !main.textFieldAdvEthernetDebugPort.isDisable()
					&& main.textFieldAdvLoggerUrl.isDisable() && main.textFieldAdvLoggerUrl.getText().equals("logger.example")
					&& main.rbAdvSnifferOff.isSelected() && main.textFieldAdvEmpresa.getText().equals("Demo Company")));

			run(() -> {
				main.radioButtonAdvLoggerRemote.fire();
				main.textFieldAdvLoggerMaxDays.setText("10");
				main.rbAdvSnifferOnly.fire();
			});
			act(main::actionBtnWrite);
			act(main::actionBtnRead);
			// The remote logger swaps which fields are enabled: the URL becomes editable and the
			// debug port is disabled. The timestamp label starts with the valido_ate text.
			assertTrue(fx(() -> main.radioButtonAdvLoggerRemote.isSelected() && !main.textFieldAdvLoggerUrl.isDisable()
					&& main.textFieldAdvEthernetDebugPort.isDisable() && main.textFieldAdvLoggerMaxDays.getText().equals("10")
					&& main.labelAdvLoggerTimestamp.getText().startsWith(strings.getString("valido_ate")) && main.rbAdvSnifferOnly.isSelected()));

			run(main.checkBoxAdvGsmIpv6::fire);
			assertFalse(fx(main.textFieldAdvGsmIpv6Addr::isDisable));
			act(main::actionButtonAdvGsmIpv6);
			// The button fills the field with the address the panel returns, written in full
			// without :: compression.
			assertEquals("2001:db8:0:0:0:0:0:1", fx(main.textFieldAdvGsmIpv6Addr::getText));

			// the panel restarts after a new customer code or a reset and the next command logs in again
			run(() -> main.comboBoxAdvCustomerCode.getSelectionModel().select(1));
			confirm(main::actionButtonAdvCustomerCodeWrite);
			// Writing a customer code and resetting each restart the panel, so each following read
			// logs in once more, two logins in all.
			int logins = count("PSW OK]");
			act(main::actionBtnRead);
			assertEquals(1, (int) fx(() -> main.comboBoxAdvCustomerCode.getSelectionModel().getSelectedIndex()));
			act(main::actionBtnReset);
			act(main::actionBtnRead);
			assertEquals(logins + 2, count("PSW OK]"));

			// Each maintenance command has its own reply text, and each text must appear exactly
			// once more after its button is pressed.
			String[] replies = {"LOGX \"DEL OK\"]", "CMD 60 OK]", "CMD 6 OK]", "CMD 5 OK]"};
			int[] before = new int[replies.length];
			for (int i = 0; i < replies.length; i++) before[i] = count(replies[i]);
			confirm(main::actionBtnAdvLogDel);
			act(main::actionBtnAdvAtFirmware);
			act(main::actionBtnAtFirmware);
			act(main::actionBtnResync);
			for (int i = 0; i < replies.length; i++) assertEquals(before[i] + 1, count(replies[i]), replies[i]);
		} finally {
			// Removing the tab keeps it hidden for the tests that follow.
			run(() -> main.tabPaneMain.getTabs().remove(main.tabAdvanced));
			disconnectLan(standIn);
		}
	}
}
