package com.ralvonia.handhelddoctorMini.model.health;

import java.io.Serializable;

/**
 * Body type of an OrderApi/PrescriptionUpdateApi call that no screen makes; nothing reads its fields.
 */
public class UpdateMedicinalReq implements Serializable {
}
