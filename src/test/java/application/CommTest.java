/*
 * Checks how Comm parses panel replies, splits parameters, matches replies to queued commands and
 * wraps its sequence, and how AppCfg checks command-line arguments.
 */
package application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import util.AppCfg;
import util.CentralId;

class CommTest {

	@Test
	void idReplyGivesTheHeaderFields() {
		// The reply carries MAC, address, model, version and a quoted name; the name comes back
		// without quotes, and strModVer joins model and version with two spaces on each side of a
		// dash.
		CentralId id = Comm.extractCentralId(
				"[R001 ID Mac:D8-80-39-12-34-56 IP:127.0.0.1 - Central32 V6.53 Nome:\"Casa da praia\"]");
		assertTrue(id.success);
		assertEquals("D8-80-39-12-34-56", id.strMac);
		assertEquals("127.0.0.1", id.strAddr);
		assertEquals("Central32", id.strMod);
		assertEquals("V6.53", id.strVer);
		assertEquals("Central32  -  V6.53", id.strModVer);
		assertEquals("Casa da praia", id.strName);
	}

	@Test
	void idReplyWithoutNameIsNotTaken() {
		// Without the Nome field the reply is not accepted, even though every other field is
		// there.
		assertFalse(Comm.extractCentralId("[R001 ID Mac:D8-80-39-12-34-56 IP:127.0.0.1 - Central32 V6.53 ]").success);
	}

	@Test
	void quotedParameterStaysOneItemWithoutQuotes() {
		assertEquals(List.of("R005", "USER", "3", "Joao da Silva", "1234"),
				Comm.splitMsgParameters("R005 USER 3 \"Joao da Silva\" 1234"));
	}

	@Test
	void replyWithoutParametersTakesItsCommandOffTheQueue() {
		// Configuration and Comm are reset first, so the queue holds only the command queued here.
		AppCfg.initObjectAndHandleCommandLineArgs(new String[] {});
		Comm.initObject();
		Comm.cmd(Comm.Action.TX, "LOG 1", 500);
		Comm.cmd(Comm.Action.EXTRACT, "", 0);
		// The reply must carry the current sequence in three digits, so sequence 7 gives [R007
		// LOG]. Once it is handled the queue is empty and EXTRACT yields a null command.
		assertTrue(Comm.handleMsg(Comm.Source.UDP, String.format("[R%03d LOG]", Comm.getTxSeq())));
		assertNull(Comm.cmd(Comm.Action.EXTRACT, "", 0).strCmd);
	}

	@Test
	void passwordSequenceWrapsAfter999LikeTheQueue() {
		// A thousand increments pass 999 at least once, so the range check covers the wrap.
		for (int i = 0; i < 1000; i++) Comm.incTxSeq();
		assertTrue(Comm.getTxSeq() >= 1 && Comm.getTxSeq() <= 999);
	}

	@Test
	void fiveValidArgumentsStartTheRemoteConnectionAndBadOnesFallBack() {
		// The getters show the second argument as the account, the fourth as the port and the
		// fifth as the password; the last is NOSAVE.
		AppCfg.initObjectAndHandleCommandLineArgs(
				new String[] {"D8-80-39-12-34-56", "1A2B", "127.0.0.1", "7000", "4321", "NOSAVE"});
		assertTrue(AppCfg.isTcpAutoStart());
		assertEquals(7000, AppCfg.getRemotePortAsInteger());
		assertEquals("4321", AppCfg.getCentralPsw());

		// A short MAC, port 70000 and a password with a letter turn auto start off. The port falls
		// back to 9018 and the password to 1234, while the account 1A2B is still taken.
		AppCfg.initObjectAndHandleCommandLineArgs(
				new String[] {"D8-80-39-12-34", "1A2B", "127.0.0.1", "70000", "12a4", "NOSAVE"});
		assertFalse(AppCfg.isTcpAutoStart());
		assertEquals("1A2B", AppCfg.getRemoteAccountAsString());
		assertEquals(9018, AppCfg.getRemotePortAsInteger());
		assertEquals("1234", AppCfg.getCentralPsw());
	}
}
