/*
 * Declares the view and presenter of the receiving-address screen. The presenter's four calls take
 * address ids or string-keyed parameter maps, all nullable. The view has one callback each for
 * cities, deletion, the default address and a shown address, an error callback per action, and
 * hideLoading.
 */
package unnamed

import com.ralvonia.handhelddoctorMini.model.ordersubmit.MallCityData
import com.ralvonia.handhelddoctorMini.model.ordersubmit.MallReceiveAddress

interface AddressContract {
    /**
     * This view has no LoadingView base, so it declares its own hideLoading.
     */
    interface AddressView {
        fun showCities(list: List<MallCityData>?)
        fun showCitiesError()
        fun onAddressDeleted()
        fun showDeleteError(message: String?)
        fun showDefaultAddress(mallReceiveAddress: MallReceiveAddress?)
        fun showEditError(message: String?)
        fun showAddError(message: String?)
        fun hideLoading()
        fun showAddress(mallReceiveAddress: MallReceiveAddress?)
    }

    interface AddressPresenter : BasePresenter2 {
        /** The regions for the picker. */
        fun loadAddresses()
        fun submitAddress(params: HashMap<String, Any>?)
        fun deleteAddress(addressId: String?)
        /**
         * Takes both the id of the address being changed and the new field values; the keys in
         * params are not fixed by this contract.
         */
        fun saveAddress(addressId: String?, params: HashMap<String, Any>?)
    }
}
