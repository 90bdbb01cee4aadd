/*
 * Defines a Binder interface through which account events (update, login, logout, each carrying a
 * UserInfo) reach an observer, possibly in another process. Stub is the receiving side: onTransact
 * reads the transaction code, unpacks the Parcel and calls the matching abstract method on the
 * implementation. Proxy is the calling side: it packs the arguments into a Parcel in the same
 * order and sends them through the wrapped IBinder. Both sides must agree on DESCRIPTOR, the three
 * transaction codes and the argument layout of each call: token, then a presence int, then the
 * UserInfo, then for logout the logoutType int.
 */
package com.ralvonia.core.account.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralvonia.core.account.entity.UserInfo;

public interface IObserver extends IInterface {
	
	public void update(UserInfo userInfo) throws RemoteException;

	public void login(UserInfo userInfo) throws RemoteException;

	/**
	 * logoutType is passed through as a raw int; neither side checks its range.
	 */
	public void logout(UserInfo userInfo, int logoutType) throws RemoteException;

	public abstract static class Stub extends Binder implements com.ralvonia.core.account.service.IObserver{

		/**
		 * Written as the interface token by Proxy and checked by enforceInterface in onTransact,
		 * so a Parcel sent with a different token is rejected before any argument is read.
		 */
		private static final java.lang.String DESCRIPTOR = "com.ralvonia.core.account.service.IObserver";

		public Stub() {
			// Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
			// find it when caller and observer share a process.
			this.attachInterface(this, DESCRIPTOR);
		}
		/**
		 * Cast an IBinder object into an com.ralvonia.core.account.service.IObserver interface,
		 * generating a proxy if needed.
		 */
		public static com.ralvonia.core.account.service.IObserver asInterface(android.os.IBinder obj)
		{
			if ((obj == null)) {
				return null;
			}
			// A non-null local interface means the binder lives in this process, so its methods
			// are called directly instead of through Parcels.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.ralvonia.core.account.service.IObserver))) {
				return ((com.ralvonia.core.account.service.IObserver)iin);
			}
			return new com.ralvonia.core.account.service.IObserver.Stub.Proxy(obj);
		}

		public android.os.IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException
		{
			switch (code)
			{
				// Answers the framework's descriptor query with the interface name; no user method
				// is called.
				case INTERFACE_TRANSACTION:
				{
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_update:
				{
					data.enforceInterface(DESCRIPTOR);
					com.ralvonia.core.account.entity.UserInfo _arg0;
					// Proxy writes 1 before a non-null UserInfo and 0 for null, so a 0 here
					// rebuilds the argument as null without reading UserInfo fields.
					if ((0 != data.readInt())) {
						_arg0 = com.ralvonia.core.account.entity.UserInfo.CREATOR.createFromParcel(data);
					}
					else {
						_arg0 = null;
					}
					this.update(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_login: {
					data.enforceInterface(DESCRIPTOR);
					com.ralvonia.core.account.entity.UserInfo _arg0;
					if ((0 != data.readInt())) {
						_arg0 = com.ralvonia.core.account.entity.UserInfo.CREATOR.createFromParcel(data);
					}
					else {
						_arg0 = null;
					}
					this.login(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_logout: {
					data.enforceInterface(DESCRIPTOR);
					com.ralvonia.core.account.entity.UserInfo _arg0;
					if ((0 != data.readInt())) {
						_arg0 = com.ralvonia.core.account.entity.UserInfo.CREATOR.createFromParcel(data);
					}
					else {
						_arg0 = null;
					}
					int _arg1;
					// logoutType comes after the UserInfo, matching the order Proxy writes them;
					// swapping either side would misread both values.
					_arg1 = data.readInt();
					this.logout(_arg0, _arg1);
					reply.writeNoException();

					return true;
				}
			}
			// Codes not handled above go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Wraps an IBinder from another process; every call blocks until the remote side replies.
		 */
		static class Proxy implements com.ralvonia.core.account.service.IObserver
		{
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote)
			{
				mRemote = remote;
			}

			public android.os.IBinder asBinder()
			{
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}


			public void update(UserInfo userInfo) throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((userInfo != null)) {
						_data.writeInt(1);
						userInfo.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
					// Flags 0 makes this a two-way call, so the caller waits and _reply holds the
					// outcome.
					mRemote.transact(TRANSACTION_update, _data, _reply, 0);
					// Rethrows an exception the remote side reported through the reply.
					_reply.readException();
				}
				finally {
					// Both Parcels go back to the pool in finally, so they are released even when
					// transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			public void login(UserInfo userInfo) throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((userInfo != null)) {
						_data.writeInt(1);
						userInfo.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_login, _data, _reply, 0);
					_reply.readException();
				}
				finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void logout(UserInfo userInfo, int logoutType) throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((userInfo != null)) {
						_data.writeInt(1);
						userInfo.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
					_data.writeInt(logoutType);
					mRemote.transact(TRANSACTION_logout, _data, _reply, 0);
					_reply.readException();
				}
				finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * The codes are offsets from FIRST_CALL_TRANSACTION; reordering them breaks callers built
		 * with the old numbering.
		 */
		static final int TRANSACTION_update = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_login = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_logout = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
	}
}
