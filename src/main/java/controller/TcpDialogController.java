/*
 * Collects remote connection settings (MAC, account, URL, port, password) in a dialog, stores them
 * in AppCfg and asks Main.tcpCom to connect. The fields stay locked while the attempt runs.
 * updateStatus reports the outcome: on success it sets the main window's buttons for disconnecting
 * and closes the dialog; on failure it restores those buttons and unlocks the dialog with a red
 * message. shownEvent reloads the fields on every showing and can start a connection at once when
 * auto-start is set.
 */
package controller;

import application.Main;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Rectangle2D;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.paint.Color;
import javafx.stage.Screen;

import util.AppCfg;

public class TcpDialogController implements Initializable {
    public enum Action {CONNECTED, FAILED}
    private ResourceBundle bundle;
    @FXML private Label lblMac, lblAccount, lblUrl, lblPort, lblPsw;
    @FXML private TextField editMac, editAccount, editUrl, editPort, editPsw;
    @FXML private Label lblStatus;
    @FXML private Button btnCancel, btnConnect;
    /**
     * Set after the first centering, so later showings keep the stage's position.
     */
    private boolean flagShownBefore;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
            bundle = resources;

    }

    public void shownEvent() {
        Main.stageTcpDialog.setTitle(bundle.getString("conexao_remota"));
        if(!flagShownBefore) {
            // center dialog on screen
            Rectangle2D primScreenBounds = Screen.getPrimary().getVisualBounds();
            Main.stageTcpDialog.setX((primScreenBounds.getWidth()-Main.stageTcpDialog.getWidth())/2);
            Main.stageTcpDialog.setY((primScreenBounds.getHeight()-Main.stageTcpDialog.getHeight())/2);
            flagShownBefore = true;
        }

        // The fields are reloaded from AppCfg on each showing, which discards unsaved edits from a
        // cancelled showing.
        editMac.setText(AppCfg.getRemoteMacAsString());
        editAccount.setText(AppCfg.getRemoteAccountAsString());
        editUrl.setText(AppCfg.getRemoteUrl());
        editPort.setText(AppCfg.getRemotePortAsString());
        editPsw.setText(AppCfg.getCentralPsw());
        lblStatus.setText("");
        lblStatus.setTextFill(Color.BLACK);
        enableVisualComponents(true);

        // Auto-start connects at once with the values just loaded, then clears the flag so it
        // happens only on this showing.
        if(AppCfg.isTcpAutoStart()) {
            actionBtnConnect();
            AppCfg.setTcpAutoStart(false);
        }
    }

    private void enableVisualComponents(boolean enable) {
        lblMac.setDisable(!enable); lblAccount.setDisable(!enable); lblUrl.setDisable(!enable); lblPort.setDisable(!enable); lblPsw.setDisable(!enable);
        editMac.setDisable(!enable); editAccount.setDisable(!enable); editUrl.setDisable(!enable); editPort.setDisable(!enable); editPsw.setDisable(!enable);
        btnCancel.setDisable(!enable); btnConnect.setDisable(!enable);
    }

    /**
     * Shows the connection status and updates the main window buttons accordingly.
     *
     * @param strStatus string content of message
     * @param action type of Action
     */
    public void updateStatus(String strStatus, Action action) {
        // The text turns red only for FAILED; actionBtnConnect sets it back to black for the next
        // attempt.
        lblStatus.setText(strStatus);
        switch(action) {
            // On success the local button is locked and the remote button becomes a disconnect
            // control.
            case CONNECTED:
                Main.mainController.btnLocal.setText(bundle.getString("conexao_local"));
                Main.mainController.btnRemote.setText(bundle.getString("desconectar"));
                Main.mainController.btnLocal.setDisable(true);
                Main.mainController.btnRemote.setDisable(false);
                Main.mainController.enableAllComponents();
                Main.stageTcpDialog.close();
                break;
            case FAILED:
                // On failure both main-window buttons go back to their idle labels and are
                // enabled, and the dialog fields are unlocked for a retry.
                Main.mainController.btnLocal.setText(bundle.getString("conexao_local"));
                Main.mainController.btnRemote.setText(bundle.getString("conexao_remota"));
                Main.mainController.btnLocal.setDisable(false);
                Main.mainController.btnRemote.setDisable(false);
                enableVisualComponents(true);
                lblStatus.setTextFill(Color.RED);
                break;
        }
    }

    @FXML void actionBtnCancel() {
        Main.stageTcpDialog.close();
    }

    @FXML void actionBtnConnect() {
        // The values go into AppCfg before connect is called, and they stay there even if the
        // attempt fails.
        AppCfg.setRemoteMac(editMac.getText());
        AppCfg.setRemoteAccount(editAccount.getText());
        AppCfg.setRemoteUrl(editUrl.getText());
        AppCfg.setRemotePort(editPort.getText());
        AppCfg.setCentralPsw(editPsw.getText());
        lblStatus.setText(bundle.getString("conectando"));
        lblStatus.setTextFill(Color.BLACK);
        enableVisualComponents(false); // disable all components while connecting
        // The dialog stays locked until updateStatus reports CONNECTED or FAILED.
        Main.tcpCom.connect();
    }

}
