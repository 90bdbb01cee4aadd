/*
 * Binds each MallReceiveAddress into a row of the address list, showing consignee, the second
 * phone field and the delivery address, and blanking any that are empty. The default tag shows
 * only for the default address. Clicks go back to the AddressSelectView passed in: the row calls
 * updateAddress and the edit view calls selectAddress.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.model.ordersubmit.MallReceiveAddress
import kotlinx.android.synthetic.main.main_recycle_item_address_manager.view.*
import java.util.ArrayList

class AddressManagerAdapter(private val iView: AddressSelectContract.AddressSelectView) :
    BaseListAdapter<MallReceiveAddress>(R.layout.main_recycle_item_address_manager, ArrayList()) {

    override fun bindItemView(itemView: View, data: MallReceiveAddress, position: Int) {
        itemView.apply {
            if (!TextUtils.isEmpty(data.consignee)) {
                recieverNameTV.text = data.consignee
            } else {
                recieverNameTV.text = ""
            }
            if (!TextUtils.isEmpty(data.consigneePhone2)) {
                contacePhoneTV.text = data.consigneePhone2
            } else {
                contacePhoneTV.text = ""
            }
            if (!TextUtils.isEmpty(data.deliveryAddress)) {
                wholeAddressTV.text = data.deliveryAddress
            } else {
                wholeAddressTV.text = ""
            }
            if (data.isIsDefault) {
                defaultTV.visibility = View.VISIBLE
            } else {
                defaultTV.visibility = View.GONE
            }
            // The whole row gets a click listener only when the view reports isDefault(). Position
            // is passed along with data so updateAddress knows which row was tapped.
            if (iView.isDefault()) {
                this.setOnClickListener {
                    iView.updateAddress(position = position, data = data)
                }
            }
            editTV.setOnClickListener {
                iView.selectAddress(data = data)
            }
        }
    }
}
