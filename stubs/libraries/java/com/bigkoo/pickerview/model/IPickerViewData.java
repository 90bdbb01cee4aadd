// Stand-in for com.contrarywind/Android-PickerView 3.2.6 (com.bigkoo.pickerview.model.IPickerViewData),
// which no registry here serves: an item that names the text the picker shows for it.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
