package com.ralvonia.handhelddoctorMini.model.health;

/**
 * The body of PrescriptionUpdateApi.updatePrescriptionInfo's usage-and-dosage form; no screen sends
 * it (the prescription screens store their changes with UpdatePrescription).
 */
public class UpdateMedicinalReq {
}
