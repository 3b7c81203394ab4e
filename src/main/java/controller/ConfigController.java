/*
 * Edits the application's configuration in a dialog: the UDP and TCP timeouts, the log file name,
 * a 128-byte limit flag and the interface language. shownEvent loads the values from AppCfg each
 * time the stage is shown. Losing focus on any text field, and every widget refresh, runs
 * checkAllParameters, which keeps the Ok button disabled while any value is invalid. The language
 * buttons only change the pending localI18n and relabel the dialog in that language. actionBtnOk
 * writes everything back to AppCfg, then either closes the stage or, when the language changed,
 * launches a new process and exits.
 */
package controller;

import application.Main;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Rectangle2D;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.paint.Color;
import javafx.stage.Screen;

import org.jetbrains.annotations.NonNls;

import util.AppCfg;

public class ConfigController implements Initializable {
    @FXML private TextField editTimeoutUdp;
    @FXML private TextField editTimeoutTcp;
    @FXML private Label labelLogFileName;
    @FXML private TextField editLogFileName;
    @FXML private CheckBox checkBoxLimit128;
    @FXML private Label lblStatus;
    @FXML private Button btnOk, btnCancel;
    @FXML private TitledPane titledPaneLanguage;
    @FXML private Button buttonPt, buttonEs, buttonEn;
    /**
     * Set after the first centering, so later showings keep wherever the user moved the stage.
     */
    private boolean flagShownBefore;
    private ResourceBundle resourceBundle;
    /**
     * Language code pending in the dialog, in the form language_COUNTRY such as pt_BR. It must be
     * set before checkAllParameters or updateWidgets run, because both slice it into a Locale;
     * shownEvent sets it.
     */
    @NonNls private String localI18n;

    public void initialize(URL url, ResourceBundle resources) {
        resourceBundle = resources;
        // add focus monitors for the text fields
        editTimeoutUdp.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if(!newValue) { //when focus lost
                checkAllParameters();
            }
        });
        editTimeoutTcp.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if(!newValue) { //when focus lost
                checkAllParameters();
            }
        });
        editLogFileName.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if(!newValue) { //when focus lost
                checkAllParameters();
            }
        });
    }

    public void shownEvent() {
        // Starting from the saved language drops a choice that was made and then cancelled in an
        // earlier showing.
        localI18n = AppCfg.getI18n();
        updateWidgets();
        // This replaces the title that updateWidgets just took from the pending-language bundle
        // with the text from the bundle the view was loaded with.
        Main.stageConfig.setTitle(resourceBundle.getString("configuracao_do_vetticonfig"));
        // Focus goes to the button of the current language; an unrecognised code falls back to
        // Cancel.
        switch(localI18n) {
            case "pt_BR": buttonPt.requestFocus(); break;
            case "es_ES": buttonEs.requestFocus(); break;
            case "en_US": buttonEn.requestFocus(); break;
            default: btnCancel.requestFocus(); break;
        }
        if(!flagShownBefore) {
            // center dialog on screen
            Rectangle2D primScreenBounds = Screen.getPrimary().getVisualBounds();
            // Centers on the primary screen's visual bounds. For example, a 1920-wide area and a
            // 600-wide stage give x = (1920 - 600) / 2 = 660.
            Main.stageConfig.setX((primScreenBounds.getWidth()-Main.stageConfig.getWidth())/2);
            Main.stageConfig.setY((primScreenBounds.getHeight()-Main.stageConfig.getHeight())/2);
            flagShownBefore = true;
        }
        editTimeoutUdp.setText(AppCfg.getTimeoutUdpAsString());
        editTimeoutTcp.setText(AppCfg.getTimeoutTcpAsString());
        editLogFileName.setText(AppCfg.getLogFileName());
        checkBoxLimit128.setSelected(AppCfg.getConfigLimit128());
        lblStatus.setText("");
        lblStatus.setTextFill(Color.BLACK);
        checkAllParameters();
    }

    @FXML
    void actionBtnCancel() {
        Main.stageConfig.close();
    }

    @FXML
    void actionBtnOk() throws IOException {
        // Rechecks instead of relying on the button state, because a field that still has focus
        // has not been validated yet.
        if(checkAllParameters()) {
            // Read before setI18n below, so the comparison sees the previously saved language.
            String currentI18n = AppCfg.getI18n();
            AppCfg.setTimeoutUdp(editTimeoutUdp.getText());
            AppCfg.setTimeoutTcp(editTimeoutTcp.getText());
            AppCfg.setLogFileName(editLogFileName.getText());
            AppCfg.setConfigLimit128(checkBoxLimit128.isSelected());
            AppCfg.setI18n(localI18n);
            // Written before any restart, so the new settings are stored before this process ends.
            AppCfg.writeProperties();
            if(localI18n.equals(currentI18n)) { // no change in language
                Main.stageConfig.close();
            }
            else { // restart this application
                restartApplication();
                System.exit(0);
            }
        }
    }

    private boolean checkAllParameters() {
        // Messages come from the pending language: pt_BR gives Locale("pt", "BR"). This keeps
        // errors in the language the user is previewing.
        ResourceBundle tempBundle = ResourceBundle.getBundle("res.strings", new Locale(localI18n.substring(0, 2), localI18n.substring(3, 5)));
        boolean flagValid = false;
        int timeout;
        String fileName;
        // The checks run in the order UDP, TCP, log file and stop at the first failure. A zero
        // timeout or a null file name from AppCfg marks the value as invalid, and only that first
        // message is shown.
        timeout = AppCfg.checkTimeoutUdp(editTimeoutUdp.getText());
        if (timeout == 0) {
            lblStatus.setText(tempBundle.getString("timeout_udp_deve_ser_um_valor"));
            lblStatus.setTextFill(Color.RED);
        } else {
            timeout = AppCfg.checkTimeoutTcp(editTimeoutTcp.getText());
            if (timeout == 0) {
                lblStatus.setText(tempBundle.getString("timeout_tcp_deve_ser_um_valor"));
                lblStatus.setTextFill(Color.RED);
            } else {
                fileName = AppCfg.checkLogFileName(editLogFileName.getText());
                if (fileName == null) {
                    lblStatus.setText(tempBundle.getString("nome_do_arquivo_de_log_invalido"));
                    lblStatus.setTextFill(Color.RED);
                } else {
                    lblStatus.setText("");
                    lblStatus.setTextFill(Color.BLACK);
                    flagValid = true;
                }
            }
        }
        // Ok is enabled only when all three checks pass.
        btnOk.setDisable(!flagValid);
        return flagValid;
    }

    void updateWidgets() {
        ResourceBundle tempBundle = ResourceBundle.getBundle("res.strings", new Locale(localI18n.substring(0, 2), localI18n.substring(3, 5)));
        Main.stageConfig.setTitle(tempBundle.getString("configuracao_do_vetticonfig"));
        labelLogFileName.setText(tempBundle.getString("arquivo_de_log"));
        checkBoxLimit128.setText(tempBundle.getString("config.servidor_limitado_128_bytes"));
        titledPaneLanguage.setText(tempBundle.getString("idioma"));
        buttonPt.setText(tempBundle.getString("portugues"));
        buttonEs.setText(tempBundle.getString("espanhol"));
        buttonEn.setText(tempBundle.getString("ingles"));
        // When the pending language differs from the saved one, Ok shows the restart text, since
        // confirming will relaunch the application.
        if (localI18n.equals(AppCfg.getI18n()))
            btnOk.setText(tempBundle.getString("ok"));
        else btnOk.setText(tempBundle.getString("reiniciar"));
        btnCancel.setText(tempBundle.getString("cancelar"));
        // Revalidating shows any current error message again in the newly chosen language.
        checkAllParameters();
    }

    /**
     * Each language button only changes the pending code and relabels the dialog; nothing is saved
     * until Ok.
     */
    @FXML void actionButtonPt() {
        localI18n = "pt_BR";
        updateWidgets();
    }

    @FXML void actionButtonEs() {
        localI18n = "es_ES";
        updateWidgets();
    }

    @FXML void actionButtonEn() {
        localI18n = "en_US";
        updateWidgets();
    }

    /**
     * Runs java -jar with the java executable under java.home, then ends this process without
     * waiting for the child.
     */
    public void restartApplication()
            throws IOException {
        @NonNls String txt1 = "bin";
        @NonNls String txt2 = "java";
        String javaBin = System.getProperty("java.home") + File.separator + txt1 + File.separator + txt2;
        // Finds the jar through the code source of the MainController class. getName keeps only
        // the file name and drops its directory.
        File currentJar = new File(MainController.class.getProtectionDomain().getCodeSource().getLocation().getPath());
        String jar = currentJar.getName();
        String currentDir = System.getProperty("user.dir");
        ArrayList<String> cmd = new ArrayList<>();
        cmd.add(javaBin);
        @NonNls String txt3 = "-jar";
        cmd.add(txt3);
        // The jar is looked up in the working directory, because its own directory was dropped
        // above.
        cmd.add(currentDir+"/"+jar);
        System.out.println(cmd);
        ProcessBuilder builder = new ProcessBuilder(cmd);
        builder.start();
        System.exit(0);
    }
}
