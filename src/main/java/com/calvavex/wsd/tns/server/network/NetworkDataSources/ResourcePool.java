package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import java.util.Vector;

/** Helper class to manage resources in a resource pool.
  * 
  *
  */
public abstract class ResourcePool
{
   protected Vector m_resourcePool;

   /** Set the initial size of the resource pool.
    *  The resource pool is pre-populated with resources.
    */
   protected void setSize( int initialSize )
   {
      // setSize must be called before get or release. Calling it again replaces the existing pool.
      m_resourcePool = new Vector( initialSize );

      for( int i = 0; i < initialSize; i++ )
      {
         m_resourcePool.addElement( new Resource() );
      }
   }

   /* Release an object back into the pool.
    * 
    */
   public void release( Object resource )
   {
      for( int i = 0; i < m_resourcePool.size(); i++ )
      {
         Resource res = (Resource) m_resourcePool.elementAt( i );

         // Resources are matched by identity, and an object not taken from this pool is ignored.
         if( res.getResource() == resource )
         {
            res.setIsAvailable( true );
            break;
         }
      }
   }

   /** Obtain a resource from the pool.
    * 
    */
   public Object get()
   {
      Resource res = null;
      boolean found = false;

      for( int i = 0; i < m_resourcePool.size(); i++ )
      {
         res = (Resource) m_resourcePool.elementAt( i );

         if( res.getIsAvailable() == true )
         {
            found = true;
            break;
         }
      }

      // did not have any free resources in the pool
      if( !found )
      {
         // When every resource is in use, the pool grows by one; it never shrinks.
         res = new Resource();
         m_resourcePool.addElement( res );
      }

      res.setIsAvailable( false );

      return res.getResource();
   }

   // implement the following to 1/ create a new resource, and 2/reset a resource
   // that is being returned to the pool.
   protected abstract Object createResource();
   protected abstract void resetResource( Object resource );

   class Resource
   {
      private boolean m_available = true;
      private Object m_theResource;

      public Resource()
      {
         // createResource is called for every new entry, including those made in setSize.
         m_theResource = createResource();
      }

      public boolean getIsAvailable()
      {
         return m_available;
      }

      public void setIsAvailable( boolean available )
      {
         m_available = available;
         
         // Resetting happens only on release, so a newly created resource reaches its first user
         // without a reset.
         if( m_available )
         {
            resetResource( m_theResource );
         }
      }

      public Object getResource()
      {
         return m_theResource;
      }
   }

}
