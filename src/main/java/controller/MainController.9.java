/*
 * Reads the alarm configuration by sending a fixed sequence of parameter requests through Comm.
 * Each request is sent only if the connected model and firmware version qualify for it. The model
 * ordinal and version are read once at the start, and every condition is checked against those
 * values.
 */
package controller;

import application.Comm;
import javafx.fxml.Initializable;

public class MainController implements Initializable {

  // Reads the alarm configuration by sending parameter requests that depend on model and firmware version
  public void actionBtnReadAlarm() {

    Comm.Model model = Comm.getModel();
    final int mod = Comm.getModel().ordinal();
    final int ver = Comm.getVersion();

    // For model ordinal 5 the bar is 517 and for ordinal 6 it is 606, while ordinals of 7 and
    // above qualify at any version. For example, mod 5 at ver 518 sets this flag but not
    // flagCentral_v519_v608.
    boolean flagCentralComLogger =
        (mod == 5 && ver >= 517)
            || (mod == 6 && ver >= 606)
            || (mod >= 7);

    // The remaining flags follow the same three-way rule with higher thresholds, so on models 5
    // and 6 each one implies the earlier, lower-threshold flags.
    boolean flagCentral_v519_v608 =
        (mod == 5 && ver >= 519)
            || (mod == 6 && ver >= 608)
            || (mod >= 7);

    boolean flagCentral_v553_v653 =
        (mod == 5 && ver >= 553)
            || (mod == 6 && ver >= 653)
            || (mod >= 7);

    boolean flagCentral_v554_v654 =
        (mod == 5 && ver >= 554)
            || (mod == 6 && ver >= 654)
            || (mod >= 7);

    boolean flagCentral_v559_v659 =
        (mod == 5 && ver >= 559)
            || (mod == 6 && ver >= 659)
            || (mod >= 7);

    // clear memory
    clearAlarm();

    // The requests go out one at a time in the order written, and each one uses Comm.timeout().
    Comm.cmd(Comm.Action.TX, "PAR 73", Comm.timeout());

    Comm.cmd(Comm.Action.TX, "PAR 79", Comm.timeout());

    Comm.cmd(Comm.Action.TX, "PAR 63", Comm.timeout());

    if (flagCentralComLogger) {
      Comm.cmd(Comm.Action.TX, "PAR 911C0000", Comm.timeout());
    }

    // Plain ver checks like this one ignore the model, so the same version threshold applies to
    // every model.
    if (ver >= 514) {
      Comm.cmd(Comm.Action.TX, "PAR 91170000", Comm.timeout());
    }

    if (ver >= 514) Comm.cmd(Comm.Action.TX, "PAR 91180000", Comm.timeout());

    if (ver >= 514) Comm.cmd(Comm.Action.TX, "PAR A1110000", Comm.timeout());

    if (ver >= 603) Comm.cmd(Comm.Action.TX, "PAR 91130000", Comm.timeout());

    if (ver >= 603) Comm.cmd(Comm.Action.TX, "PAR 91140000", Comm.timeout());

    if (ver >= 603) Comm.cmd(Comm.Action.TX, "PAR 91150000", Comm.timeout());

    if (ver >= 603) Comm.cmd(Comm.Action.TX, "PAR 91160000", Comm.timeout());

    if (ver >= 654) Comm.cmd(Comm.Action.TX, "PAR 91240000", Comm.timeout());

    if (flagCentral_v519_v608) {

      Comm.cmd(Comm.Action.TX, "PAR 911D0000", Comm.timeout());
      Comm.cmd(Comm.Action.TX, "PAR 911E0000", Comm.timeout());
    }

    Comm.cmd(Comm.Action.TX, "PAR 54", Comm.timeout());

    // PAR 57 is requested only below version 514, the same bar above which the 9117 to A111 group
    // is requested.
    if(ver < 514) Comm.cmd(Comm.Action.TX, "PAR 57",  Comm.timeout());

    // Exactly one of the two branches runs, so the A118 and A119 pair and PAR 58 are never
    // requested together.
    if(flagCentral_v559_v659){
      Comm.cmd(Comm.Action.TX, "PAR A1180000",  Comm.timeout()); //prvi od dva
      Comm.cmd(Comm.Action.TX, "PAR A1190000",  Comm.timeout()); //drugi od dva
    }else
      Comm.cmd(Comm.Action.TX, "PAR 58",  Comm.timeout());

    Comm.cmd(Comm.Action.TX, "PAR 60",  Comm.timeout());

    Comm.cmd(Comm.Action.TX, "PAR 65",  Comm.timeout());

    if (ver >= 510) {
      Comm.cmd(Comm.Action.TX, "PAR A10F0000", Comm.timeout());
    }

    Comm.cmd(Comm.Action.TX, "PAR 78", Comm.timeout());

    // The comparison uses enum ordinals, so it depends on the declaration order of Comm.Model.
    if (model.ordinal() >= Comm.Model.SMARTALARM32_V5.ordinal()) {
      Comm.cmd(Comm.Action.TX, "PAR A10E0000", Comm.timeout());
    }

    if (flagCentral_v559_v659) Comm.cmd(Comm.Action.TX, "PAR A11A0000", Comm.timeout());

    Comm.cmd(Comm.Action.TX, "PAR 55", Comm.timeout());

    if (flagCentral_v553_v653) Comm.cmd(Comm.Action.TX, "PAR A1140000", Comm.timeout());

    Comm.cmd(Comm.Action.TX, "PAR 56", Comm.timeout());

    if (flagCentral_v553_v653) Comm.cmd(Comm.Action.TX, "PAR A1160000", Comm.timeout());

    // This request needs both conditions: a model at or above SMARTALARM32_V4 and a version of at
    // least 426.
    if (model.ordinal() >= Comm.Model.SMARTALARM32_V4.ordinal() && ver >= 426) {
      Comm.cmd(Comm.Action.TX, "PAR 91120000", Comm.timeout());
    }

    if (flagCentral_v553_v653) Comm.cmd(Comm.Action.TX, "PAR 91200000", Comm.timeout());

    if (flagCentral_v553_v653) Comm.cmd(Comm.Action.TX, "PAR A1150000", Comm.timeout());

    if (flagCentral_v554_v654) Comm.cmd(Comm.Action.TX, "PAR A1170000", Comm.timeout());

    // From here to B111 the requests need only version 514, whatever the model.
    if (ver >= 514) Comm.cmd(Comm.Action.TX, "PAR A1100000", Comm.timeout());

    if (ver >= 514) Comm.cmd(Comm.Action.TX, "PAR B10C0000", Comm.timeout());

    if (ver >= 514) Comm.cmd(Comm.Action.TX, "PAR B10D0000", Comm.timeout());

    if (ver >= 514) Comm.cmd(Comm.Action.TX, "PAR B10E0000", Comm.timeout());

    if (ver >= 514) Comm.cmd(Comm.Action.TX, "PAR B10F0000", Comm.timeout());

    if (ver >= 514) Comm.cmd(Comm.Action.TX, "PAR B1100000", Comm.timeout());

    if (ver >= 514) Comm.cmd(Comm.Action.TX, "PAR B1110000", Comm.timeout());

    // These follow the same rule as the A118 and A119 branch.
    if (flagCentral_v559_v659) Comm.cmd(Comm.Action.TX, "PAR B11C0000", Comm.timeout());

    if (flagCentral_v559_v659) Comm.cmd(Comm.Action.TX, "PAR B11D0000", Comm.timeout());

    if (flagCentral_v519_v608) Comm.cmd(Comm.Action.TX, "PAR A1130000", Comm.timeout());
  }


}
