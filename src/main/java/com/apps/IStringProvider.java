/*
 * Defines a one-method Binder interface with a local Stub and a remote Proxy. asInterface returns
 * the local object when the binder lives in this process, and otherwise wraps it in a Proxy. The
 * Proxy's fetchString sends transaction 1 with the interface token. On the receiving side, the
 * Stub's onTransact checks that token, calls the implementation's fetchString and writes the
 * result back. Default is a no-op implementation that returns null for both methods.
 */
package com.apps;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IStringProvider extends IInterface
{
  String fetchString() throws RemoteException;
  
  public static abstract class Stub extends Binder implements IStringProvider
  {
    private static final String DESCRIPTOR = "";
    
    static final int TRANSACTION_fetchString = 1;
    
    public Stub()
    {
      attachInterface(this, "");
    }
    
    public static IStringProvider asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      // queryLocalInterface finds an object only when this binder was created by a Stub in the
      // same process, and a null binder returns null early. A remote binder always gets a new
      // Proxy.
      IInterface iInterface = binder.queryLocalInterface("");
      if (iInterface != null && iInterface instanceof IStringProvider)
        return (IStringProvider)iInterface; 
      return new Proxy(binder);
    }
    
    public IBinder asBinder() {
      return this;
    }
    
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch (code) {
        default:
          return super.onTransact(code, data, reply, flags);
        // This code is answered with a string reply that has no exception header, and is handled
        // before any token check.
        case 1598968902:
          reply.writeString("");
          return true;
        case 1:
          break;
      } 
      // Throws SecurityException when the caller's token does not match. It must come before
      // fetchString so that a mismatched caller never reaches the implementation.
      data.enforceInterface("");
      String result = fetchString();
      reply.writeNoException();
      reply.writeString(result);
      return true;
    }
    
    private static class Proxy implements IStringProvider {
      public static IStringProvider sDefaultImpl;
      
      private IBinder mRemote;
      
      Proxy(IBinder remote) {
        this.mRemote = remote;
      }
      
      public IBinder asBinder() {
        return this.mRemote;
      }
      
      public String fetchString() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("");
          // Falls back to the registered default only when transact reports failure and a default
          // exists; otherwise any remote exception is rethrown by readException before the string
          // is read.
          if (!this.mRemote.transact(1, data, reply, 0) && IStringProvider.Stub.getDefaultImpl() != null)
            return IStringProvider.Stub.getDefaultImpl().fetchString(); 
          reply.readException();
          return reply.readString();
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      public String getInterfaceDescriptor() {
        return "";
      }
    }
    
    /**
     * Only the first non-null implementation is kept. Later calls, and any call with null, return
     * false and leave it unchanged.
     */
    public static boolean setDefaultImpl(IStringProvider impl) {
      if (Proxy.sDefaultImpl == null && impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      } 
      return false;
    }
    
    public static IStringProvider getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
  }
  
  class Default implements IStringProvider {
    @Override
    public String fetchString() throws RemoteException {
      return null;
    }
    
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
