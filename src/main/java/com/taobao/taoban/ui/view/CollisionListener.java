/*
 * Answers a JBox2D world query. For the first fixture reported, it builds a mouse joint from the
 * layout's ground body to that fixture's body, aimed at the stored point, creates the joint in the
 * layout's world and stores it as the layout's mouseJoint.
 */
package com.taobao.taoban.ui.view;

class CollisionListener implements org.jbox2d.callbacks.QueryCallback {
    final PhysicsLayout layout;
    final org.jbox2d.common.Vec2 body;

    CollisionListener(PhysicsLayout layout, org.jbox2d.common.Vec2 body) {
        this.layout = layout;
        this.body = body;
    }

    @Override
    public boolean reportFixture(org.jbox2d.dynamics.Fixture contact) {
        org.jbox2d.dynamics.Body shapeB = contact.getBody();
        org.jbox2d.dynamics.joints.MouseJointDef jd = new org.jbox2d.dynamics.joints.MouseJointDef();
        jd.bodyA = layout.groundBody;
        jd.bodyB = shapeB;
        jd.target.set(this.body);
        // The joint value scales with shapeB.getMass() by a factor of 1000.
        jd.maxForce = (1000.0F * shapeB.getMass());
        layout.mouseJoint = (org.jbox2d.dynamics.joints.MouseJoint) layout.getWorld().createJoint(jd);
        // Wakes the grabbed body, since a sleeping body is not simulated and would not follow the
        // joint.
        shapeB.setAwake(true);
        // Returning false ends the query, so only one body is grabbed per query.
        return false;
    }
}
