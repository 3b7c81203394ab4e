package controller

import javafx.beans.value.ObservableValue
import javafx.event.ActionEvent
import javafx.scene.control.CheckBox
import util.AppCfg

class UserController {

    enum class UserRegStatus {
        USER_REG_STATUS_NONE,
        USER_REG_STATUS_OK,
        USER_REG_STATUS_DELETED,
        USER_REG_STATUS_INVALID,
        USER_REG_STATUS_FREE,
    }

    private var curReg = UserReg()

    companion object {

        // Set the DOM (Sunday) flag of permission 0.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm0DomToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[0].dow.dom = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the SEG (Monday) flag of permission 0.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm0SegToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[0].dow.seg = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the TER (Tuesday) flag of permission 0.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm0TerToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[0].dow.ter = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the QUA (Wednesday) flag of permission 0.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm0QuaToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[0].dow.qua = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the QUI (Thursday) flag of permission 0.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm0QuiToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[0].dow.qui = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the SEX (Friday) flag of permission 0.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm0SexToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[0].dow.sex = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the SAB (Saturday) flag of permission 0.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm0SabToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[0].dow.sab = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the DOM (Sunday) flag of permission 1.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm1DomToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[1].dow.dom = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the SEG (Monday) flag of permission 1.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm1SegToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[1].dow.seg = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the TER (Tuesday) flag of permission 1.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm1TerToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[1].dow.ter = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the QUA (Wednesday) flag of permission 1.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm1QuaToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[1].dow.qua = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the QUI (Thursday) flag of permission 1.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm1QuiToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[1].dow.qui = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the SEX (Friday) flag of permission 1.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm1SexToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[1].dow.sex = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the SAB (Saturday) flag of permission 1.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm1SabToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[1].dow.sab = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the DOM (Sunday) flag of permission 2.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm2DomToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[2].dow.dom = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the SEG (Monday) flag of permission 2.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm2SegToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[2].dow.seg = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the TER (Tuesday) flag of permission 2.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm2TerToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[2].dow.ter = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the QUA (Wednesday) flag of permission 2.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm2QuaToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[2].dow.qua = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the QUI (Thursday) flag of permission 2.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm2QuiToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[2].dow.qui = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the SEX (Friday) flag of permission 2.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm2SexToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[2].dow.sex = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the SAB (Saturday) flag of permission 2.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm2SabToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[2].dow.sab = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Remember the auto-update flag.
        @JvmStatic
        @Suppress("UNUSED")
        private fun userAutoUpdateChanged(observable: ObservableValue<*>, oldValue: Boolean, newValue: Boolean) {
            AppCfg.setUserAutoUpdate(newValue)
        }

    }

    // Six part flags; only the first is set by default.
    data class UserPart(
        var p1: Boolean = true,
        var p2: Boolean = false,
        var p3: Boolean = false,
        var p4: Boolean = false,
        var p5: Boolean = false,
        var p6: Boolean = false
    )

    // Flags for the seven days of the week.
    data class UserDow(
        var dom: Boolean = true,
        var seg: Boolean = true,
        var ter: Boolean = true,
        var qua: Boolean = true,
        var qui: Boolean = true,
        var sex: Boolean = true,
        var sab: Boolean = true
    )

}
